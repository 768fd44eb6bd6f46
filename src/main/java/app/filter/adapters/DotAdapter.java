/*
 * Fills a RecyclerView with image thumbnails labelled D1 upward and keeps a selection marker on at
 * most one row. The constructor reads the stored position and flag once. While the flag is "flag10
 * dot" and nothing has been tapped here, the stored position is marked; otherwise the last tapped
 * row is. Each tap informs the registered listener, records the position and rebinds all rows.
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

public class DotAdapter extends RecyclerView.Adapter {

    Context context;
    int[] imageIds;

    /**
     * -1 until the first tap, which matches no row.
     */
    int selectedPosition = -1;
    /**
     * Used for labels by position, so position 2 gives "D3". Only ten entries exist, so at most
     * ten images can be bound.
     */
    int[] labelNumbers = {1,2,3,4,5,6,7,8,9,10};
    OnItemClickListener clickListener = null;
    /**
     * Once true it stays true, so the stored position is never shown again for this instance.
     */
    private boolean userSelected = false;
    private final String savedFlag;
    /**
     * Read only in the constructor; a new stored value needs a new adapter to take effect.
     */
    private int savedColorPosition;

    public DotAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        savedColorPosition = preferences.getInt("colorPosition", -1);
        savedFlag = preferences.getString("flag", "no value");
    }

    @Override
    public DotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_thumbnail, parent, false);
        return new DotHolder(v);
    }

    public void bindItem(final DotHolder holder, final int position) {

        // The saved position is shown until the user picks an item in this adapter
        if (savedFlag.equals("flag10 dot")) {
            // Example: with flag "flag10 dot" and stored position 7, row 7 is marked; after a tap
            // on row 2, only row 2 is marked.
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
            // The stored position belongs to another list, so only taps here mark a row.
            if (selectedPosition == position)
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            else
                holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Glide loads each id asynchronously and drops any earlier request on the view, so
        // recycled rows show the right image.
        Glide.with(context)
                .load(imageIds[position])
                .into(holder.thumbnail);
        holder.label.setText("D" + labelNumbers[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
                selectedPosition = position;
                userSelected = true;

                // A full rebind hides the old marker and refreshes every handler's captured
                // position.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnDotClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe because onCreateViewHolder only returns DotHolder.
        DotHolder thumbnailHolder = (DotHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    public class DotHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView label;
        ImageView selectedIndicator;

        public DotHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.thumbnail_label);
            thumbnail = itemView.findViewById(ViewIds.thumbnail_image);
            selectedIndicator = itemView.findViewById(ViewIds.thumbnail_selected);
        }
    }
}
