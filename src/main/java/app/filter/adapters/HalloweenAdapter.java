/*
 * Shows Halloween images from drawable resource ids, labelled H1, H2 and so on, with a check icon
 * on one row. The constructor loads the saved colour position and flag once from the editor's
 * shared preferences. If the saved flag is "flag7 halloween", the saved position is checked until
 * the user taps a row; from then on, and always for any other flag, only the tapped row is
 * checked. Each tap calls the optional listener and then rebinds every row so the check follows
 * the selection.
 */
package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemClickListener;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;
import com.bumptech.glide.Glide;

public class HalloweenAdapter extends RecyclerView.Adapter {
    Context context;
    int[] ids;
    /**
     * Read by position alongside ids, so position 0 shows H1 and position 9 shows H10; it holds
     * ten numbers.
     */
    int[] labels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private final int savedColorPosition;
    private int selectedPosition = -1;
    private boolean userSelected = false;
    private final String savedFlag;
    OnItemClickListener listener = null;

    public HalloweenAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // With nothing saved, -1 matches no row and "no value" matches no flag, so no row is
        // checked before the first tap.
        savedColorPosition = sharedPreferences.getInt("colorPosition", -1);
        savedFlag = sharedPreferences.getString("flag", "no value");

    }

    /**
     * Example: saved flag "flag7 halloween" and colorPosition 2 put the check on row 2. After a
     * tap on row 4, userSelected stays true for the rest of this adapter's life, so the saved
     * value is never used again.
     */
    public void bind(HalloweenHolder holder, int position) {
        // Update check icon visibility based on flag and selection state
        // flag 7
        if (savedFlag.equals("flag7 halloween")) {
            if (userSelected) {
                holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            } else {
                holder.check.setVisibility(savedColorPosition == position ? View.VISIBLE : View.GONE);
            }
        } else {
            // For any other flag, only show if currently selected by user
            holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        // Load the image
        Glide.with(context)
                .load(ids[position])
                .into(holder.thumbnail);

        // Set the label for this item
        holder.label.setText("H" + labels[position]);

        // Set the click listener for item selection
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                selectedPosition = position; // Track the selected position
                userSelected = true; // Set flag for user action
                // Visibility is only set during bind, so a full rebind is needed to hide the check
                // on the previously selected row.
                notifyDataSetChanged(); // Refresh the RecyclerView to update check visibility
            }
        });
    }

    @NonNull
    @Override
    public HalloweenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageItem, parent, false);
        return new HalloweenHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((HalloweenHolder) holder, position);
    }

    public class HalloweenHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, check;

        public HalloweenHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.itemLabel);
            thumbnail = itemView.findViewById(ViewIds.itemImage);
            check = itemView.findViewById(ViewIds.checkIcon);
        }
    }
}
