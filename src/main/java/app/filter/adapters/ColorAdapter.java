/*
 * Shows a list of solid colour swatches and marks at most one as selected. The constructor reads
 * the stored colour position and flag once from the editor's preferences. Until the user taps
 * here, the stored position is marked, but only when the flag is "flag1 color". A tap notifies the
 * listener, records the position and rebinds every row.
 */
package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;
import app.listeners.OnItemClickListener;

public class ColorAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Colour ints, one per row, applied as each swatch's background; the array length is the item
     * count.
     */
    private int[] colors;

    OnItemClickListener clickListener = null;
    private boolean userSelected = false;
    private int lastPosition = -1;
    private int clickedTag = -1;
    /**
     * -1 marks no row until a tap sets it.
     */
    int selectedPosition = -1;

    private final String savedFlag;
    int savedColorPosition;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // The same key the thumbnail adapters read; savedFlag decides which of them shows it.
        savedColorPosition = preferences.getInt("colorPosition", -1);
        savedFlag = preferences.getString("flag", "no value");
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_color, parent, false);

        return new ColorHolder(v);

    }

    public void bindItem(final ColorHolder holder, final int position) {

        // The saved position is shown until the user picks a color in this adapter
        if (savedFlag.equals("flag1 color")) {
            // Example: with flag "flag1 color" and colorPosition 4, swatch 4 is marked; after a
            // tap on swatch 1, only swatch 1 is marked.
            if (userSelected) {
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
            // With any other flag, the stored position is ignored and nothing is marked before the
            // first tap.
            if (selectedPosition == position)
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            else
                holder.selectedIndicator.setVisibility(View.GONE);
        }

        holder.swatch.setBackgroundColor(colors[position]);
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
                selectedPosition = position;
                userSelected = true;
                // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
                // (-1) while an adapter update is still pending.
                clickedTag = holder.getAdapterPosition();
                // Rebinding all rows also refreshes the position that each handler captured.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ColorHolder.
        ColorHolder colorHolder = (ColorHolder) holder;
        bindItem(colorHolder, position);
    }

    public void setOnColorClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        ImageView swatch;
        ImageView selectedIndicator;
        public ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(ViewIds.color_swatch);
            selectedIndicator = itemView.findViewById(ViewIds.color_selected);
        }
    }
}
