/*
 * Resumes the launcher after the storage prompt: a read grant and a write grant both reopen the
 * card stored in pendingFlag through LauncherAdLoadListener.open. The other grant kinds are
 * ignored.
 */
package com.ralrodor.photo.editor;

import app.permission.PermissionManager;

/**
 * When storage is granted after a card asked for it, opens that card's screen.
 */
class PermissionResultListener implements PermissionManager.PermissionResultListener {

    private final MainLuncherActivity activity;

    PermissionResultListener(MainLuncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReadStorageGranted() {
        LauncherAdLoadListener.open(activity, activity.pendingFlag);
    }

    @Override
    public void onWriteStorageGranted() {
        LauncherAdLoadListener.open(activity, activity.pendingFlag);
    }

    /**
     * Generic, notification and microphone grants lead to no launcher screen.
     */
    @Override
    public void onPermissionGranted(PermissionManager.PermissionType type) {
    }

    @Override
    public void onNotificationGranted() {
    }

    @Override
    public void onMicrophoneGranted() {
    }
}
