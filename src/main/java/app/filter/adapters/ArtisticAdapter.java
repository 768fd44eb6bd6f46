/*
 * Fills a RecyclerView with image thumbnails labelled A1 upward and keeps a selection marker on at
 * most one row. The stored flag is read from the editor's preferences. While it is "flag9
 * artistic" and no tap has happened here, the marked row is the stored position; otherwise it is
 * the last tapped row. Each tap informs the registered listener, records the position and rebinds
 * all rows.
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

public class ArtisticAdapter extends RecyclerView.Adapter {

    Context context;

    int[] imageIds;
    /**
     * -1 means no tap yet; it matches no row.
     */
    int selectedPosition = -1;

    /**
     * Indexed by position for the label, so position 0 gives "A1". There are ten entries, so at
     * most ten images can be bound.
     */
    int[] labelNumbers = {1,2,3,4,5,6,7,8,9,10};
    OnItemClickListener clickListener = null;
    private boolean userSelected = false;
    private final String savedFlag;
    /**
     * Read once in the constructor under the "colorPosition" key, which the other thumbnail
     * adapters also read; the flag decides which adapter honours it.
     */
    private int savedColorPosition;

    public ArtisticAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        savedColorPosition = preferences.getInt("colorPosition", -1);
        savedFlag = preferences.getString("flag", "no value");
    }

    @Override
    public ArtisticHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_thumbnail, parent, false);
        return new ArtisticHolder(v);
    }

    public void bindItem(final ArtisticHolder holder, final int position) {
        // The saved position is shown until the user picks an item in this adapter
        if (savedFlag.equals("flag9 artistic")) {
            // Example: with flag "flag9 artistic" and stored position 0, row 0 is marked until the
            // first tap; after that, the tapped row is marked.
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
            // Another list owns the stored position, so nothing is marked until a tap.
            if (selectedPosition == position)
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            else
                holder.selectedIndicator.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(imageIds[position])
                .into(holder.thumbnail);
        holder.label.setText("A" + labelNumbers[position]);
        // The handler captures the position at bind time; the full rebind after each tap refreshes
        // it.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
                selectedPosition = position;
                userSelected = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the image array, not the label array.
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ArtisticHolder.
        ArtisticHolder thumbnailHolder = (ArtisticHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public class ArtisticHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView label;
        ImageView selectedIndicator;

        public ArtisticHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.thumbnail_label);
            thumbnail = itemView.findViewById(ViewIds.thumbnail_image);
            selectedIndicator = itemView.findViewById(ViewIds.thumbnail_selected);
        }
    }
}
