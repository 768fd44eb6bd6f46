/*
 * Stand-in for the Google Mobile Ads SDK's banner view: an empty FrameLayout. The ads service
 * is not rebuilt here, so a load request never brings an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Destroys the banner. */
    public void destroy() {
    }
}
