package com.ralrodor.photo.editor;

import android.view.View;

/**
 * The frames card: records the card in pendingFlag and bounces it; LauncherAnimationListener
 * acts when the bounce ends.
 */
class FramesClickListener implements View.OnClickListener {

    private final MainLuncherActivity activity;

    FramesClickListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pendingFlag = 2;
        view.startAnimation(activity.bounceAnimation);
    }
}
