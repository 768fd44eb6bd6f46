/*
 * Stand-in for the Google Mobile Ads SDK's start-up call (the name the app's code uses). There
 * is nothing to start, so the listener is told at once that start-up is done.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class j {

    /** Told when start-up is done. */
    public interface a {
        void a();
    }

    public static void a(Context context, a listener) {
        listener.a();
    }
}
