package com.ralrodor.photo.editor;

import android.view.View;

/**
 * The greetings card: records the card in pendingFlag and bounces it; LauncherAnimationListener
 * acts when the bounce ends.
 */
class GreetingsClickListener implements View.OnClickListener {

    private final MainLuncherActivity activity;

    GreetingsClickListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pendingFlag = 3;
        view.startAnimation(activity.bounceAnimation);
    }
}
