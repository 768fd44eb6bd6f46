/*
 * Lists ten fixed transform actions (rotations, turns, zoom and moves). Each row shows an icon
 * that Glide loads from iconIds, with the caption at the same index in labels. A tap on an icon
 * sends its position to the OnBackgroundClickListener and rebinds the list, and bindItem itself
 * draws no per-row highlight. TransformHolder sizes each icon from the screen width when the row
 * is created.
 */
package app.filter.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.listeners.OnBackgroundClickListener;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

public class TransformAdapter extends RecyclerView.Adapter {
    /**
     * Parallel to labels: both arrays hold ten entries, and getItemCount uses this array's length.
     */
    int[] iconIds = new int[]{DrawableIds.ic_rotate_90, DrawableIds.ic_rotate_90_alt, DrawableIds.ic_turn_left,
            DrawableIds.ic_turn_right, DrawableIds.ic_zoom_in, DrawableIds.ic_zoom_out, DrawableIds.ic_move_left,
            DrawableIds.ic_move_right, DrawableIds.ic_move_up, DrawableIds.ic_move_down};
    String[] labels = new String[]{"Rotate 90", "Rotate 90", " Left", " Right", "Zoom In", "Zoom Out", "Left", "Right",
            "Up", "Down"};

    Context context;
    private OnBackgroundClickListener listener;
    private boolean selected = false;
    /**
     * Screen metrics read once in the constructor. The holder uses widthPixels to size the icons.
     */
    DisplayMetrics metrics;

    public TransformAdapter(Context context) {
        this.context = context;

        metrics = context.getResources().getDisplayMetrics();

    }

    public void bindItem(TransformHolder holder, final int position) {
        Glide.with(context).load(iconIds[position]).into(holder.icon);
        holder.label.setText(labels[position] + "");

        // The listener is optional. A tap still triggers a full rebind when none is set.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onBackgroundClick(view, position);

                selected = true;

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public TransformHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutIds.transform_item, parent, false);
        TransformHolder viewHolder = new TransformHolder(v);
        return viewHolder;

    }

    public void setOnItemClickListener(OnBackgroundClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransformHolder transformHolder = (TransformHolder) holder;
        bindItem(transformHolder, position);
    }

    public class TransformHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        public TransformHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(ViewIds.item_label);
            icon = (ImageView) itemView.findViewById(ViewIds.transform_icon);

            // The local position holds 8, which is converted from dp to pixels and subtracted as
            // padding from both icon sides.
            int position = 8;
            float padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, position, context.getResources().getDisplayMetrics());
            // Width is a sixth and height an eighth of the screen width, each less the padding,
            // with integer division done first. Example: a 1080-pixel-wide screen at density 3
            // gives padding 24, so the icon is 156 by 111 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) ((metrics.widthPixels / 6) - padding), (int) ((metrics.widthPixels / 8) - padding));
            icon.setLayoutParams(params);
        }
    }
}
