package com.ralrodor.photo.editor;

import android.view.View;

/**
 * The set-wall card: records the card in pendingFlag and bounces it; LauncherAnimationListener
 * acts when the bounce ends.
 */
class SetWallClickListener implements View.OnClickListener {

    private final MainLuncherActivity activity;

    SetWallClickListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pendingFlag = 1;
        view.startAnimation(activity.bounceAnimation);
    }
}
