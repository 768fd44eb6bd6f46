/*
 * Shows a list of FrameGroup items as thumbnails, tints the highlighted ones and passes a tapped
 * item's FrameGroup to an optional listener. The items list is raw, so each entry must be a
 * FrameGroup or bind fails with a ClassCastException. After release() clears the listener, taps on
 * any row, including rows already on screen, do nothing.
 */
package app.filter.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.FrameGroup;
import app.image.ThumbnailLoader;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {

    private ArrayList items;
    private FrameAdapter.ItemClickListener listener;
    Context context;

    public FrameAdapter(ArrayList items, FrameAdapter.ItemClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public void bind(FrameAdapter.ItemHolder holder, int position) {
        ThumbnailLoader.load(holder.thumbnail.getContext(), holder.thumbnail, ((FrameGroup) this.items.get(position)).getThumbnail());
        if (((FrameGroup) this.items.get(position)).isHighlighted()) {
            // SRC_ATOP draws the tint colour only over the thumbnail's non-transparent pixels.
            holder.thumbnail.setColorFilter(context.getResources().getColor(ColorIds.frameTint), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Holders are recycled, so the tint has to be cleared here or a reused view would keep
            // the tint of an earlier highlighted item.
            holder.thumbnail.clearColorFilter();
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. This null check is what lets
                // release() silence rows that are already bound.
                if (FrameAdapter.this.listener != null) {
                    FrameAdapter.this.listener.onItemClick((FrameGroup) FrameAdapter.this.items.get(position));
                }

            }
        });
    }

    @Override
    public FrameAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(LayoutIds.frameItem, parent, false);
        return new FrameAdapter.ItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Called before the adapter is replaced: its rows no longer report taps.
     */
    public void release() {
        listener = null;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;

        ItemHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(ViewIds.frameImage);
        }
    }

    public interface ItemClickListener {
        void onItemClick(FrameGroup group);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ItemHolder)holder,position);
    }
}
