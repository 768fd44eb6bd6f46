package app.image;

import android.content.Context;

import app.listener.OnDoubleClickListener;

/**
 * Holds the screen that double taps are reported to.
 */
public class DoubleClickHelper {
    private OnDoubleClickListener listener;

    public DoubleClickHelper(Context context) {
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }
}
