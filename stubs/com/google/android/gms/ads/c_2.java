/*
 * Stand-in for the Google Mobile Ads SDK's native ad loader (the names the app's code uses).
 * The ads service is not rebuilt here: a load request never brings an ad, so the listener is
 * never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

public class c_2 {

    c_2() {
    }

    /** Loads; the stand-in has no ads to give. */
    public void a(d_2 request) {
    }

    /** Builder. */
    public static class a_2 {

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(j.a listener) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
