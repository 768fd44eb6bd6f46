package com.ralrodor.photo.editor;

import android.view.View;

/**
 * The settings screen's back button: bounces it; SettingsAnimationListener closes the screen when
 * the bounce ends.
 */
class SettingsBackClickListener implements View.OnClickListener {

    private final PhotoSettings activity;

    SettingsBackClickListener(PhotoSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.bounceAnimation);
    }
}
