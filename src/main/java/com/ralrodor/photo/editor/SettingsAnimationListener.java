/*
 * Finishes PhotoSettings when the back button's bounce completes, so the animation is seen before
 * the screen closes.
 */
package com.ralrodor.photo.editor;

import android.view.animation.Animation;

/**
 * Closes the settings screen when the back button's bounce ends.
 */
class SettingsAnimationListener implements Animation.AnimationListener {

    private final PhotoSettings activity;

    SettingsAnimationListener(PhotoSettings activity) {
        this.activity = activity;
    }

    /**
     * Start and repeat need no action.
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
