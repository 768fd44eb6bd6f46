/*
 * Shows fruit images from drawable resource ids, labelled F1, F2 and so on, and marks one row with
 * a check icon. The constructor reads the last saved colour position and flag from the editor's
 * shared preferences. While the saved flag is "flag6 fruit" and nothing has been tapped, the saved
 * position carries the check; after any tap only the tapped row does. A tap notifies the optional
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

public class FruitAdapter extends RecyclerView.Adapter {
    Context context;
    int[] ids;
    /**
     * Ten numbers read by position, so position 0 shows F1 and position 9 shows F10.
     */
    int[] labels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private final int savedColorPosition;
    private int selectedPosition = -1;
    private boolean userSelected = false;
    private final String savedFlag;
    OnItemClickListener listener = null;

    public FruitAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // The defaults of -1 and "no value" match no row and no flag, so with nothing saved no row
        // is checked until a tap.
        savedColorPosition = sharedPreferences.getInt("colorPosition", -1);
        savedFlag = sharedPreferences.getString("flag", "no value");
    }

    /**
     * Example: with saved flag "flag6 fruit" and colorPosition 3, row 3 is checked; after a tap on
     * row 5 userSelected is true, and only row 5 is checked whatever was saved.
     */
    public void bind(FruitHolder holder, int position) {
        // Update check icon visibility
        if (savedFlag.equals("flag6 fruit")) {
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

        // Set the label
        holder.label.setText("F" + labels[position]);

        // Handle item click
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);  // Callback to listener
                }
                selectedPosition = position;  // Set clicked position as selected
                userSelected = true;  // Mark it as user-selected
                // Each row's check is set only in bind, so all rows must be rebound; redrawing
                // just the tapped row would leave the old check showing.
                notifyDataSetChanged();  // Redraw the views
            }
        });
    }

    @NonNull
    @Override
    public FruitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageItem, parent, false);
        return new FruitHolder(view);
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
        bind((FruitHolder) holder, position);
    }

    public class FruitHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, check;

        public FruitHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.itemLabel);
            thumbnail = itemView.findViewById(ViewIds.itemImage);
            check = itemView.findViewById(ViewIds.checkIcon);
        }
    }
}
