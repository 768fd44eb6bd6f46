/*
 * Shows a list of in-memory bitmaps and marks one as selected. The initial selection comes from
 * the "selectedPos" preference, read once at construction. A tap hands the view, position and
 * bitmap to the registered listener, then records the position and rebinds all rows.
 * setSelectedPosition moves the marker the same way without a tap.
 */
package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;
import listeners.OnBitmapClickListener;

import java.util.ArrayList;

public class BitmapAdapter extends RecyclerView.Adapter {

    /**
     * A raw list; every element is cast to Bitmap when bound or tapped, so any other type throws
     * ClassCastException.
     */
    ArrayList bitmaps;
    Context context;
    int selectedPosition;
    OnBitmapClickListener clickListener = null;

    public BitmapAdapter(Context context, ArrayList bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;

        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // -1 when the key is missing, which marks no row.
        selectedPosition = preferences.getInt("selectedPos", -1);
    }

    @Override
    public BitmapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_bitmap, parent, false);
        return new BitmapHolder(v);
    }

    public void bindItem(final BitmapHolder holder, final int position) {
        holder.thumbnail.setImageBitmap((Bitmap) bitmaps.get(position));
        if (selectedPosition == position)
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        else
            holder.selectedIndicator.setVisibility(View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The bitmap is fetched again at tap time, from the list as it is at that
                    // moment.
                    clickListener.onBitmapClick(view, position, (Bitmap) bitmaps.get(position));
                }

                selectedPosition = position;
                // A full rebind clears the marker on the old row and shows it on the new one.
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Same refresh as a tap, but the listener is not called.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BitmapHolder thumbnailHolder = (BitmapHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    /**
     * Returns the last position set by a tap, by setSelectedPosition or by the constructor's
     * preference read.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnBitmapClickListener(OnBitmapClickListener listener) {
        this.clickListener = listener;
    }

    public class BitmapHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectedIndicator;

        public BitmapHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.thumbnail_image);
            selectedIndicator = itemView.findViewById(ViewIds.thumbnail_selected);
        }
    }
}
