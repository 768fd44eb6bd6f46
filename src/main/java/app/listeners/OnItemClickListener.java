package app.listeners;

import android.view.View;

/**
 * Tap on an item of the background lists, told with the tapped view and its position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
