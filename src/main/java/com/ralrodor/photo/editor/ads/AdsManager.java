/*
 * Stand-in for the ads services behind PhotoCollageApplication: consent, ads start-up,
 * interstitials and the ad settings. The ads service is not rebuilt (README), so no consent form
 * is needed, no ad ever loads, and each gate calls its callback at once.
 */
package com.ralrodor.photo.editor.ads;

import android.app.Activity;
import android.content.Context;

import com.ralrodor.photo.editor.utils.AdLoader;

import consent.ConsentStatus;

public class AdsManager {

    /** Told when consent has been gathered. */
    public interface ConsentListener {
        void onConsentGathered(ConsentStatus status);
    }

    private final Context context;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public AdsManager(Context context) {
        this.context = context;
    }

    /** Ads may be requested once consent is known. */
    public boolean canRequestAds() {
        return consentStatus != ConsentStatus.UNKNOWN;
    }

    /** No consent form exists without the ads service: consent is not required. */
    public void gatherConsent(Activity activity, ConsentListener listener) {
        consentStatus = ConsentStatus.NOT_REQUIRED;
        listener.onConsentGathered(consentStatus);
    }

    /** Starts the ads service. */
    public void initializeAds() {
        com.google.android.gms.ads.j.a(context, () -> {
        });
    }

    /** An app-open ad would be held back while the exit page opens; there is none. */
    public void setOpeningExitPage(boolean opening) {
    }

    public void destroy() {
    }

    /** The interstitial gate of AdLoader: listener runs when the ad has closed, here at once. */
    public void showInterstitial(AdLoader.AdLoadListener listener, int slot) {
        AdLoader.loadAd(context, listener, slot);
    }

    public void runAction(AdLoader.AdLoadListener listener, int slot) {
        showInterstitial(listener, slot);
    }

    public boolean isAdEnabled() {
        return true;
    }

    public boolean isAdsEnabled() {
        return isAdEnabled();
    }
}
