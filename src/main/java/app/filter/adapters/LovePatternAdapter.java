/*
 * Shows love-pattern images from drawable resource ids, labelled L1, L2 and so on, and puts a
 * check icon on one row. The saved colour position and flag are read once from the editor's shared
 * preferences when the adapter is built. When the saved flag is "flag4 lovepattern", the saved row
 * holds the check until the first tap; after that, and for any other flag, the check goes to the
 * tapped row. A tap first calls the optional listener, then rebinds all rows so the check is
 * redrawn.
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

public class LovePatternAdapter extends RecyclerView.Adapter {
    Context context;
    int[] ids;
    /**
     * Indexed by the same position as ids, giving L1 at position 0 through L10 at position 9; it
     * has ten entries.
     */
    int[] labels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private final int savedColorPosition;
    private int selectedPosition = -1;
    private boolean userSelected = false;
    private final String savedFlag;
    OnItemClickListener listener = null;

    public LovePatternAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // The defaults -1 and "no value" match no row and no flag, so a fresh install shows no
        // check until a tap.
        savedColorPosition = sharedPreferences.getInt("colorPosition", -1);
        savedFlag = sharedPreferences.getString("flag", "no value");
    }

    /**
     * Example: saved flag "flag4 lovepattern" with colorPosition 6 checks row 6. A tap on row 1
     * sets userSelected, and from then on only row 1 is checked whatever was saved.
     */
    public void bind(LovePatternHolder holder, int position) {
        // Update check icon visibility based on flag and selection state
        if (savedFlag.equals("flag4 lovepattern")) {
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
        holder.label.setText("L" + labels[position]);

        // Set the click listener for item selection
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                selectedPosition = position; // Track the selected position
                userSelected = true; // Set flag for user action
                // Because each check is only updated in bind, every row must be rebound so the old
                // row loses its check.
                notifyDataSetChanged(); // Refresh the RecyclerView to update check visibility
            }
        });
    }

    @NonNull
    @Override
    public LovePatternHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageItem, parent, false);
        return new LovePatternHolder(view);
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
        bind((LovePatternHolder) holder, position);
    }

    public class LovePatternHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, check;

        public LovePatternHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.itemLabel);
            thumbnail = itemView.findViewById(ViewIds.itemImage);
            check = itemView.findViewById(ViewIds.checkIcon);
        }
    }

}
