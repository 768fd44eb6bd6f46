/*
 * Store link on the launcher: builds a view intent from a string resource and swallows any failure
 * to start it.
 */
package com.ralrodor.photo.editor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's other apps in the store.
 */
class MoreClickListener implements View.OnClickListener {

    private final MainLuncherActivity activity;

    MoreClickListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Catching Exception keeps the launcher running when no app can open the link.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.more_apps_url))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
