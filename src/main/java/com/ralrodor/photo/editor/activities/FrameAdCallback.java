package com.ralrodor.photo.editor.activities;

import android.content.Intent;

import com.ralrodor.photo.editor.utils.AdLoader;

/**
 * After the frame grid's interstitial, opens the frame editor on the chosen frame with the photo
 * in ImageHolder.bitmap.
 */
class FrameAdCallback implements AdLoader.AdLoadListener {

    private final FrameSelectionActivity activity;

    FrameAdCallback(FrameSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFinished() {
        activity.startActivity(new Intent(activity, PhotoInFrames.class).putExtra("position", activity.selectedIndex));
    }
}
