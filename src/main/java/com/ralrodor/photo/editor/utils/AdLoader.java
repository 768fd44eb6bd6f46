package com.ralrodor.photo.editor.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitial gate before a screen opens. Slot 0 is the launcher, 1 the frames, 2 the
 * greetings. Interstitials come from the ads service, which is not rebuilt here (its stand-in
 * never has an ad), so the listener runs at once: navigation waits on it.
 */
public class AdLoader {

    /** Told when the interstitial has closed, or when none was shown. */
    public interface AdLoadListener {
        void onAdFinished();
    }

    /** Nothing to prepare while the ads service has no ads. */
    public static void initialize(Activity activity) {
    }

    public static void destroy() {
    }

    public static void loadAd(Context context, AdLoadListener listener, int slot) {
        listener.onAdFinished();
    }
}
