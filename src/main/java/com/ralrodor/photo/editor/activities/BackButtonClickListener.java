package com.ralrodor.photo.editor.activities;

import android.view.View;

/**
 * The frame grid's back button: bounces it; BounceAnimationListener closes the grid when the
 * bounce ends.
 */
class BackButtonClickListener implements View.OnClickListener {

    private final FrameSelectionActivity activity;

    BackButtonClickListener(FrameSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.bounceAnimation);
    }
}
