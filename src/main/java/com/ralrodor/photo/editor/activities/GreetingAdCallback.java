package com.ralrodor.photo.editor.activities;

import android.content.Intent;

import com.ralrodor.photo.editor.utils.AdLoader;

/**
 * After the greeting grid's interstitial, opens the greeting editor on the chosen greeting.
 */
class GreetingAdCallback implements AdLoader.AdLoadListener {

    private final FrameSelectionActivity activity;

    GreetingAdCallback(FrameSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFinished() {
        activity.startActivity(new Intent(activity, GreetingsActivity.class)
                .putExtra("greeting_position", activity.selectedIndex));
    }
}
