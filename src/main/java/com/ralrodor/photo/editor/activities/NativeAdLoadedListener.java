package com.ralrodor.photo.editor.activities;

import com.google.android.gms.ads.formats.j;

/**
 * Puts a native ad that has loaded into its cell of the frame grid.
 */
class NativeAdLoadedListener implements j.a {

    private final FrameSelectionActivity activity;
    private final int index;

    NativeAdLoadedListener(FrameSelectionActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void a(j nativeAd) {
        activity.items.set(index, nativeAd);
        activity.adapter.notifyItemChanged(index);
    }
}
