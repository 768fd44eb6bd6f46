package com.ralrodor.photo.editor;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * After each layout pass of the settings screen, gives the settings list the height that the ad
 * frame leaves in the main layout, so the list still ends at the screen's bottom once an ad shows.
 */
class SettingsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ListView list;
    private final FrameLayout frame;
    private final LinearLayout mainLayout;

    SettingsLayoutListener(PhotoSettings activity, ListView list, FrameLayout frame, LinearLayout mainLayout) {
        this.list = list;
        this.frame = frame;
        this.mainLayout = mainLayout;
    }

    @Override
    public void onGlobalLayout() {
        int height = mainLayout.getHeight() - frame.getBottom();
        if (list.getLayoutParams().height != height) {
            list.getLayoutParams().height = height;
            list.requestLayout();
        }
    }
}
