/*
 * Shows pattern images from drawable resource ids, labelled P1, P2 and so on, and marks one row
 * with a check icon. The constructor reads the saved colour position and flag from the editor's
 * shared preferences. With saved flag "flag3 pattern" the saved row is checked until a tap; after
 * any tap, and for any other flag, only the tapped row is checked. Each tap calls the optional
 * listener and then rebinds all rows so the check moves.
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

public class PatternAdapter extends RecyclerView.Adapter {
    Context context;
    int[] ids;
    /**
     * Ten numbers read by position together with ids, so position 0 is labelled P1 and position 9
     * is labelled P10.
     */
    int[] labels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    OnItemClickListener listener = null;
    private boolean userSelected=false;
    private int savedColorPosition;
    private int selectedPosition=-1;
    private final String savedFlag;

    public PatternAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // -1 and "no value" are the defaults when nothing is saved, and they match no row and no
        // flag, so no row is checked before a tap.
        savedColorPosition = sharedPreferences.getInt("colorPosition", -1);
        savedFlag = sharedPreferences.getString("flag", "no value");
    }

    /**
     * Example: saved flag "flag3 pattern" with colorPosition 0 checks the first row. Once row 8 is
     * tapped userSelected is true, and only row 8 is checked from then on.
     */
    public void bind(PatternHolder holder, int position) {
        // Handle check icon visibility based on flag and selection state
        if (savedFlag.equals("flag3 pattern")) {
            if(userSelected) {
                holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            }
            else{
                holder.check.setVisibility(savedColorPosition == position ? View.VISIBLE : View.GONE);

            }
        } else {
            // For any other flag, only show the check if this item is selected
            holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        // Load the image
        Glide.with(context)
                .load(ids[position])
                .into(holder.thumbnail);
        holder.label.setText("P" + labels[position]);

        // Set the click listener for item selection
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                selectedPosition = position; // Track the selected position
                userSelected=true;
                // The check on each row is only set in bind, so all rows are rebound to clear the
                // check on the previously selected one.
                notifyDataSetChanged(); // Refresh the RecyclerView to update check visibility
            }
        });
    }

    @NonNull
    @Override
    public PatternHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageItem, parent, false);
        return new PatternHolder(view);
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
        bind((PatternHolder) holder, position);
    }

    public class PatternHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, check;

        public PatternHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.itemLabel);
            thumbnail = itemView.findViewById(ViewIds.itemImage);
            check = itemView.findViewById(ViewIds.checkIcon);
        }
    }
}
