/*
 * Lists texture thumbnails from the resource ids given to the constructor, loaded by Glide, and
 * shows an overlay on one row. Shared preferences are read once at construction. If the stored
 * flag equals "flag13 unicorn", the stored colorPosition keeps the overlay until the user taps;
 * without that flag, only a tapped row gets it. Each tap notifies the OnItemClickListener, records
 * the position and rebinds the list.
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

import app.listeners.OnItemClickListener;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;

public class UnicornAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * -1 matches no row, so no overlay comes from this field before the first tap.
     */
    int selectedPosition = -1;

    int[] textureIds;
    /**
     * Caption numbers. Ten entries means textureIds must not exceed ten textures.
     */
    int[] numbers = new int[]{1,2,3,4,5,6,7,8,9,10};
    OnItemClickListener listener = null;
    private boolean userSelected = false;
    private int savedPosition;
    private final String flag;

    public UnicornAdapter(Context context, int[] textureIds) {
        this.context = context;
        this.textureIds = textureIds;

        SharedPreferences prefs = context.getSharedPreferences(EditorBaseActivity.prefsName, context.MODE_PRIVATE);
        // Default -1 when nothing is stored, which marks no row.
        savedPosition = prefs.getInt("colorPosition", -1);
        flag = prefs.getString("flag", "no value");
    }

    @Override
    public UnicornHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutIds.texture_item, parent, false);
        UnicornHolder viewHolder = new UnicornHolder(v);
        return viewHolder;

    }

    public void bindItem(UnicornHolder holder, final int position) {

        // userSelected switches the flagged case from the stored position to the tapped one. It is
        // set on the first tap and stays set.
        if (flag.equals("flag13 unicorn")){
            if (userSelected){
                if (selectedPosition == position)
                    holder.overlay.setVisibility(View.VISIBLE);
                else
                    holder.overlay.setVisibility(View.GONE);
            }
            else {
                if (savedPosition == position)
                    holder.overlay.setVisibility(View.VISIBLE);
                else
                    holder.overlay.setVisibility(View.GONE);
            }
        }
        else if (selectedPosition == position)
            holder.overlay.setVisibility(View.VISIBLE);
        else
            holder.overlay.setVisibility(View.GONE);

        Glide.with(context).load(textureIds[position]).into(holder.thumbnail);
        // Captions use "U" and count from 1, so position 0 reads "U1".
        holder.label.setText("U"+numbers[position] + "");

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(view, position);

                // Set before notifyDataSetChanged so the rebind already sees the tapped index.
                selectedPosition = position;

                userSelected = true;

                notifyDataSetChanged();

            }
        });
    }


    @Override
    public int getItemCount() {
        return textureIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnicornHolder unicornHolder = (UnicornHolder)holder;
        bindItem(unicornHolder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class UnicornHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, overlay;

        public UnicornHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(ViewIds.item_label);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.texture_thumbnail);
            overlay = (ImageView) itemView.findViewById(ViewIds.texture_selected);
        }
    }
}
