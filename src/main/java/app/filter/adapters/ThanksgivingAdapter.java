/*
 * Lists texture thumbnails loaded by Glide from the given resource ids and overlays a marker on
 * one row. At construction it reads colorPosition and flag from the editor's shared preferences.
 * When the flag is "flag5 thanksgiving", the stored position is marked until the first tap; in
 * every other case only a tapped row is marked. A tap reports the position through the
 * OnItemClickListener, stores it, and rebinds all rows to move the marker.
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

public class ThanksgivingAdapter extends RecyclerView.Adapter {
    Context context;
    int[] textureIds;
    /**
     * Caption numbers. Their ten entries cap the usable length of textureIds at ten.
     */
    int[] numbers = new int[]{1,2,3,4,5,6,7,8,9,10};
    boolean userSelected = false;
    OnItemClickListener listener = null;
    /**
     * Starts at -1, which matches no row, so nothing is marked from this field before a tap.
     */
    private int selectedPosition = -1;
    private final int savedPosition;
    private final String flag;

    public ThanksgivingAdapter(Context context, int[] textureIds) {
        this.context = context;
        this.textureIds = textureIds;

        SharedPreferences prefs = context.getSharedPreferences(EditorBaseActivity.prefsName, context.MODE_PRIVATE);
        // The default -1 stands for no stored position and matches no row.
        savedPosition = prefs.getInt("colorPosition", -1);
        flag = prefs.getString("flag", "no value");
    }

    @Override
    public ThanksgivingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutIds.texture_item, parent, false);
        ThanksgivingHolder viewHolder = new ThanksgivingHolder(v);
        return viewHolder;

    }

    public void bindItem(ThanksgivingHolder holder, final int position) {

        // Before any tap, a stored flag equal to "flag5 thanksgiving" makes savedPosition decide
        // the marker. Once userSelected is true, only the tapped row does.
        if (flag.equals("flag5 thanksgiving")){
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
        // Example: position 2 is captioned "T3".
        holder.label.setText("T"+numbers[position] + "");

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(view, position);

                // Stored before the rebind so every row compares against the new index.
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
        ThanksgivingHolder thanksgivingHolder = (ThanksgivingHolder)holder;
        bindItem(thanksgivingHolder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ThanksgivingHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, overlay;

        public ThanksgivingHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(ViewIds.item_label);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.texture_thumbnail);
            overlay = (ImageView) itemView.findViewById(ViewIds.texture_selected);
        }
    }
}
