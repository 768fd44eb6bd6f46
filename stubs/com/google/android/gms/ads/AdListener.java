/*
 * Stand-in for the Google Mobile Ads SDK's banner listener. No ad loads, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
