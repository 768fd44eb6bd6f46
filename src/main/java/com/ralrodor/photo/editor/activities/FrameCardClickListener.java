package com.ralrodor.photo.editor.activities;

import android.view.View;

/**
 * A frame or greeting card of the grid: records which image it shows, bounces and opens the
 * gallery for the photo.
 */
class FrameCardClickListener implements View.OnClickListener {

    private final FrameSelectionActivity.FrameAdapter.FrameViewHolder holder;
    private final int position;

    FrameCardClickListener(FrameSelectionActivity.FrameAdapter adapter,
                           FrameSelectionActivity.FrameAdapter.FrameViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FrameSelectionActivity activity = (FrameSelectionActivity) view.getContext();
        activity.selectedIndex = activity.imageIndex(position);
        holder.cardView.startAnimation(activity.buttonAnimation);
        FrameSelectionActivity.openImagePicker(activity, holder.cardView);
    }
}
