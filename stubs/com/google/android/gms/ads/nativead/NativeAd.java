/*
 * Stand-in for the Google Mobile Ads SDK's native ad. No ad is ever loaded, so no instance of
 * this class is ever made.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    /** Destroys the ad. */
    public abstract void destroy();
}
