/*
 * Ends a launcher card tap: when the interstitial flow is over, onAdFinished takes the card number
 * that the card's click listener stored in pendingFlag and passes it to open.
 * PermissionResultListener also calls open after storage is granted. Cards 2 to 4 first request
 * storage permission and start their screen from that request's callback.
 */
package com.ralrodor.photo.editor;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.ralrodor.photo.editor.activities.CreationsDisplayActivity;
import com.ralrodor.photo.editor.activities.FrameSelectionActivity;
import com.ralrodor.photo.editor.utils.AdLoader;

import app.permission.PermissionManager;

/**
 * After the launcher's interstitial, opens the screen of the card in pendingFlag.
 */
class LauncherAdLoadListener implements AdLoader.AdLoadListener {

    private final MainLuncherActivity activity;

    LauncherAdLoadListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFinished() {
        // pendingFlag is shared with the card listeners, so it holds the card tapped last.
        open(activity, activity.pendingFlag);
    }

    /** Opens the screen of card flag: 1 set wall, 2 frames, 3 greetings, 4 creations. */
    static void open(MainLuncherActivity activity, int flag) {
        // Any flag other than 1 to 4 opens nothing.
        switch (flag) {
            case 1:
                // The system's preview of the live wallpaper; the live-wallpaper chooser where
                // there is none.
                Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                        .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(activity, SunsetClock.class));
                // Some devices have no activity for the preview action; the fallback opens the
                // system's live-wallpaper list instead.
                try {
                    activity.startActivity(preview);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                }
                break;
            case 2:
                // Frames and greetings start the same activity; only the from_frames_greetings
                // extra value tells them apart.
                PermissionManager.requestStoragePermission(activity, () -> activity.startActivity(
                        new Intent(activity, FrameSelectionActivity.class).putExtra("from_frames_greetings", "year_frames")));
                break;
            case 3:
                PermissionManager.requestStoragePermission(activity, () -> activity.startActivity(
                        new Intent(activity, FrameSelectionActivity.class).putExtra("from_frames_greetings", "year_greetings")));
                break;
            case 4:
                PermissionManager.requestStoragePermission(activity, () -> activity.startActivity(
                        new Intent(activity, CreationsDisplayActivity.class)));
                break;
        }
    }
}
