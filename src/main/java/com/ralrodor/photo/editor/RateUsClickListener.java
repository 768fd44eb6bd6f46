/*
 * Store page button: opens a view intent built from a string resource and ignores any failure to
 * start it.
 */
package com.ralrodor.photo.editor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page.
 */
class RateUsClickListener implements View.OnClickListener {

    private final MainLuncherActivity activity;

    RateUsClickListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // If no app handles the link, the exception is only logged and the launcher stays as
            // it is.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.rate_app_url))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
