/*
 * Fills a RecyclerView with image thumbnails labelled E1 upward, with a selection marker on at
 * most one row. The stored position and flag are read once in the constructor. The stored position
 * is honoured only while the flag is "flag11 emoji" and the user has not tapped here; after that,
 * the marker follows taps. Each tap informs the registered listener, records the position and
 * rebinds all rows.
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

public class EmojiAdapter extends RecyclerView.Adapter {

    Context context;

    int[] imageIds;
    /**
     * -1 until the first tap; it matches no row.
     */
    private int selectedPosition = -1;

    /**
     * The label for position 0 is "E1" and for position 9 is "E10". There are ten entries, so the
     * image array must hold at most ten ids.
     */
    int[] labelNumbers = {1,2,3,4,5,6,7,8,9,10};
    OnItemClickListener clickListener = null;
    /**
     * Switches the marker from the stored position to taps; nothing resets it.
     */
    private boolean userSelected = false;
    private final String savedFlag;
    /**
     * Read under the "colorPosition" key, which the other thumbnail adapters also read; only a
     * matching flag makes this adapter use it.
     */
    private int savedColorPosition;

    public EmojiAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        savedColorPosition = preferences.getInt("colorPosition", -1);
        savedFlag = preferences.getString("flag", "no value");
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_thumbnail, parent, false);
        return new EmojiHolder(v);
    }

    public void bindItem(final EmojiHolder holder, final int position) {
        // The saved position is shown until the user picks an item in this adapter
        if (savedFlag.equals("flag11 emoji")) {
            // Example: with flag "flag11 emoji" and stored position 5, row 5 is marked until the
            // first tap; then only the tapped row is.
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
            // With another list's flag, nothing is marked until a tap here.
            if (selectedPosition == position)
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            else
                holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Glide replaces any earlier request on the same view, so a recycled holder shows this
        // row's image.
        Glide.with(context)
                .load(imageIds[position])
                .into(holder.thumbnail);
        holder.label.setText("E" + labelNumbers[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
                selectedPosition = position;
                userSelected = true;
                // Rebinds all rows so the marker moves and each handler gets its current position.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnEmojiClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EmojiHolder.
        EmojiHolder thumbnailHolder = (EmojiHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    public class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView label;
        ImageView selectedIndicator;

        public EmojiHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.thumbnail_label);
            thumbnail = itemView.findViewById(ViewIds.thumbnail_image);
            selectedIndicator = itemView.findViewById(ViewIds.thumbnail_selected);
        }
    }
}
