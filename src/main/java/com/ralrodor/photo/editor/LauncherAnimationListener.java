package com.ralrodor.photo.editor;

import android.view.animation.Animation;

/**
 * When a card's bounce ends, clears the card animations and passes the interstitial gate;
 * LauncherAdLoadListener then opens the card's screen.
 */
class LauncherAnimationListener implements Animation.AnimationListener {

    private final MainLuncherActivity activity;

    LauncherAnimationListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.clearButtonAnimations();
        activity.requestAds();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
