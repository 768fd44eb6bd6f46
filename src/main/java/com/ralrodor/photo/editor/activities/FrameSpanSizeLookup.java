package com.ralrodor.photo.editor.activities;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * On the frame grid, an image takes one of the two columns and an ad cell (an ad, or null while
 * it loads) the whole row.
 */
class FrameSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final FrameSelectionActivity activity;

    FrameSpanSizeLookup(FrameSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.items.get(position) instanceof Integer ? 1 : 2;
    }
}
