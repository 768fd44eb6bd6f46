/*
 * Finishes FrameSelectionActivity when the back button's bounce completes, so the press animation
 * is visible before the grid closes.
 */
package com.ralrodor.photo.editor.activities;

import android.view.animation.Animation;

/**
 * Closes the frame grid when its back button's bounce ends.
 */
class BounceAnimationListener implements Animation.AnimationListener {

    private final FrameSelectionActivity activity;

    BounceAnimationListener(FrameSelectionActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the end of the animation matters here.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
