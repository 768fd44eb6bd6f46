package com.ralrodor.photo.editor.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.photo.editor.R;

import java.util.ArrayList;

import ads.AdHolder;

/**
 * Loads native ads and keeps the loaded ones: nativeAds for the launcher, settings and share
 * screens, sharedAds for the frame grid. The newest ad is the last element.
 */
public class AdManager {

    public static ArrayList<j> nativeAds;
    public static ArrayList<j> sharedAds;
    private static AdManager instance;

    public static void initialize() {
        if (instance == null) {
            instance = new AdManager();
            nativeAds = new ArrayList<>();
            sharedAds = new ArrayList<>();
        }
    }

    public static AdManager getInstance() {
        initialize();
        return instance;
    }

    /** Requests one ad into the caches, for the next screen that shows one. */
    public void preloadAds(Context context) {
        request(context, nativeAd -> {
            nativeAds.add(nativeAd);
            sharedAds.add(nativeAd);
        });
    }

    /** Shows ad in container in place of the loading text. */
    public void showNativeAd(Context context, FrameLayout container, TextView loading, j ad) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        populateNativeAdView(ad, adView);
        container.removeAllViews();
        container.addView(adView);
        loading.setVisibility(View.GONE);
    }

    /**
     * Requests an ad that is shown in container when it arrives. The load is asynchronous, so
     * there is no ad to return yet: the result is null.
     */
    public j loadNativeAd(Context context, FrameLayout container, TextView loading) {
        request(context, nativeAd -> {
            nativeAds.add(nativeAd);
            showNativeAd(context, container, loading, nativeAd);
        });
        return null;
    }

    /** Binds the ad to its view; the ads service's stand-in gives ads with nothing to bind. */
    public void populateNativeAdView(j ad, UnifiedNativeAdView adView) {
        adView.setTag(ad);
    }

    private void request(Context context, j.a listener) {
        new c_2.a_2(context, context.getString(R.string.native_ad_id)).a(listener).a()
                .a(new d_2.a_2().b(true).a());
    }

    /** Told when a native ad of the newer API has loaded. */
    public interface NativeAdListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final AdHolder adHolder = new AdHolder();

    /**
     * The banner size, once the ads service has given one; its stand-in gives none, so callers
     * hide their banner slot.
     */
    public AdSize getAdSize() {
        return null;
    }

    public AdSize getBannerAdSize() {
        return getAdSize();
    }

    public AdHolder getAdHolder() {
        return adHolder;
    }

    /** Requests a native ad of the newer API; the ads service's stand-in never brings one. */
    public void loadNativeAd(String adUnitId, NativeAdListener listener) {
    }

    public void populateNativeAdView(NativeAd ad, NativeAdView adView, boolean showMedia) {
        adView.setTag(ad);
    }
}
