/*
 * Shows an array of drawable ids in a RecyclerView and routes taps by mode. Sticker lists only
 * report the position. Frame and background lists also move the white highlight to the tapped row
 * before reporting it. The host context must implement the interface for the mode, because the
 * click handler casts it.
 */
package com.ralrodor.photo.editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.ImageHolder;
import com.ralrodor.photo.editor.R;

/**
 * A list of drawables: frames or greeting backgrounds to change to, with the current one marked,
 * or stickers to add. A tap reaches the context, which implements the listener of the mode.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ItemHolder> {

    public interface FrameChangeListener {
        void onFrameChanged(int index);
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int index);
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int index);
    }

    private final Context context;
    private final Integer[] images;
    private final ImageHolder.Mode mode;
    /**
     * Position of the highlighted row; -1, or any value outside the list, leaves every row
     * unmarked.
     */
    private int selected;

    /** selected is the position marked at first, -1 for none. */
    public FrameAdapter(Context context, Integer[] images, int selected, ImageHolder.Mode mode) {
        this.context = context;
        this.images = images;
        this.selected = selected;
        this.mode = mode;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(images[position]);
        // Each bind repaints the row, so the old highlight turns transparent after selected
        // changes.
        image.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stickers are added, not switched to, so no row is marked and selected is left
                // alone.
                if (mode == ImageHolder.Mode.STICKERS) {
                    ((OnStickerSelectedListener) context).onStickerSelected(position);
                    return;
                }
                selected = position;
                // The whole list is redrawn because both the old and the new marked rows need
                // repainting; with selected 3, a tap on 5 repaints row 3 transparent and row 5
                // white.
                notifyDataSetChanged();
                // CHANGE_BACKGROUNDS, the only other mode, goes to the background listener.
                if (mode == ImageHolder.Mode.CHANGE_FRAMES) {
                    ((FrameChangeListener) context).onFrameChanged(position);
                } else {
                    ((OnBackgroundSelectedListener) context).onBackgroundSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per drawable id in the array.
        return images.length;
    }
}
