package com.ralrodor.photo.editor;

import android.view.View;

/**
 * The creations card: records the card in pendingFlag and bounces it; LauncherAnimationListener
 * acts when the bounce ends.
 */
class CreationsClickListener implements View.OnClickListener {

    private final MainLuncherActivity activity;

    CreationsClickListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pendingFlag = 4;
        view.startAnimation(activity.bounceAnimation);
    }
}
