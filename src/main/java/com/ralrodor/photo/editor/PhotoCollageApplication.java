package com.ralrodor.photo.editor;

import android.app.Application;

import com.ralrodor.photo.editor.ads.AdManager;
import com.ralrodor.photo.editor.ads.AdsManager;

/**
 * The application. Screens reach the ads through it: the native ads of AdManager, and one
 * stand-in (AdsManager) for the consent, ads start-up, interstitial and ad-settings services.
 */
public class PhotoCollageApplication extends Application {

    private static PhotoCollageApplication instance;
    private AdsManager adsManager;

    public static PhotoCollageApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adsManager = new AdsManager(this);
    }

    public AdManager getAdManager() {
        return AdManager.getInstance();
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public AdsManager getAds() {
        return adsManager;
    }

    public AdsManager getActionHandler() {
        return adsManager;
    }

    public AdsManager getConsentManager() {
        return adsManager;
    }

    public AdsManager getSettings() {
        return adsManager;
    }

    public AdsManager getAdConfig() {
        return adsManager;
    }
}
