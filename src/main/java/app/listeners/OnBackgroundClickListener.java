package app.listeners;

import android.view.View;

/**
 * Tap on an option of the background, aspect-ratio or transform lists.
 */
public interface OnBackgroundClickListener {
    void onBackgroundClick(View view, int position);
}
