/*
 * Fills a RecyclerView with image thumbnails labelled F1, F2 and so on, and marks at most one row
 * as selected. The constructor reads a stored position and flag from the editor's shared
 * preferences once. bindItem then decides for each row whether the marker follows that stored
 * position or the last tapped one, loads the image with Glide and installs a tap handler. A tap
 * reports the position to the registered listener, records it and rebinds every row so the marker
 * moves.
 */
package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;
import app.listeners.OnItemClickListener;

public class AbstractAdapter extends RecyclerView.Adapter {

    Context context;

    int[] imageIds;
    /**
     * Label numbers by position: row 0 shows "F1" and row 9 shows "F10". There are only ten
     * entries, so the image list must hold at most ten ids.
     */
    int[] labelNumbers = {1,2,3,4,5,6,7,8,9,10};
    OnItemClickListener clickListener = null;
    /**
     * -1 matches no row, so this field marks nothing until the first tap.
     */
    private int selectedPosition = -1;
    /**
     * Set on the first tap and never cleared; from then on the stored position is ignored.
     */
    private boolean userSelected = false;
    private final String savedFlag;
    /**
     * Both stored values are read only in the constructor, so this instance does not see later
     * preference changes.
     */
    private final int savedColorPosition;

    public AbstractAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        savedColorPosition = preferences.getInt("colorPosition", -1);
        savedFlag = preferences.getString("flag", "no value");
    }

    @Override
    public AbstractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_thumbnail, parent, false);
        return new AbstractHolder(v);
    }

    public void bindItem(final AbstractHolder holder, final int position) {

        // The saved position is shown until the user picks an item in this adapter
        if (savedFlag.equals("flag14 abstract")) {
            // Example: the stored flag matches and colorPosition is 3, so row 3 is marked; after a
            // tap on row 6, only row 6 is.
            if(userSelected) {
                if (selectedPosition == position)
                    holder.selectedIndicator.setVisibility(View.VISIBLE);
                else
                    holder.selectedIndicator.setVisibility(View.GONE);
            } else {
                if (savedColorPosition == position)
                    holder.selectedIndicator.setVisibility(View.VISIBLE);
                else
                    holder.selectedIndicator.setVisibility(View.GONE);
            }
        } else {
            // When the stored flag names another list, the stored position is ignored and only a
            // tap here marks a row.
            if (selectedPosition == position)
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            else
                holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Glide loads the drawable id asynchronously and replaces any earlier request on the same
        // view, so a recycled holder does not keep the previous row's image.
        Glide.with(context)
                .load(imageIds[position])
                .into(holder.thumbnail);
        holder.label.setText("F" + labelNumbers[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
                selectedPosition = position;
                userSelected = true;
                // Rebinds every row. This hides the old marker, shows the new one and refreshes
                // the position each handler captured.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbstractHolder thumbnailHolder = (AbstractHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    public class AbstractHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView label;
        ImageView selectedIndicator;

        public AbstractHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.thumbnail_label);
            thumbnail = itemView.findViewById(ViewIds.thumbnail_image);
            selectedIndicator = itemView.findViewById(ViewIds.thumbnail_selected);
        }
    }
}
