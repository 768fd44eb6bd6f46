/*
 * Stand-in for the Google Mobile Ads SDK's native ad (the name the app's code uses). The ads
 * service is not rebuilt here: no ad is ever loaded, so no instance of this class is ever made.
 */
package com.google.android.gms.ads.formats;

public abstract class j {

    /** Told when a native ad has loaded; the stand-in loader never calls it. */
    public interface a {
        void a(j nativeAd);
    }
}
