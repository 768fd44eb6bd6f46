/*
 * Supplies a RecyclerView with seventeen aspect-ratio choices built from three parallel arrays
 * (captions, icons and badge previews) that share one index. Any entry added to one array must be
 * added to the other two at the same position. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes it to bindItem, which sizes the container from the icon, fills the views
 * and paints the selection state. A click stores selectedPosition, reports it through the
 * OnBackgroundClickListener and rebinds every row, so only one row carries the selected tint.
 */
package app.filter.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnBackgroundClickListener;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

public class AspectRatioAdapter extends RecyclerView.Adapter {
    /**
     * Row captions, indexed like iconIds and previewIds. Several captions repeat, such as "Post"
     * at 3 and 5, and those rows differ only by their icons.
     */
    private String[] labels = new String[]{"1:1", "4:5", "Story", "Post", "Cover", "Post", "Cover", " Post", "Header",
    "5:4", "3:4", "4:3", "2:3", "3:2", "9:16", "16:9", "1:2"};
    private int[] iconIds = new int[]{DrawableIds.ratio_1_1, DrawableIds.ratio_4_5, DrawableIds.ratio_story,
            DrawableIds.ratio_post_1, DrawableIds.ratio_cover_1, DrawableIds.ratio_post_2, DrawableIds.ratio_cover_2,
            DrawableIds.ratio_post_3, DrawableIds.ratio_header, DrawableIds.ratio_5_4, DrawableIds.ratio_3_4,
            DrawableIds.ratio_4_3, DrawableIds.ratio_2_3, DrawableIds.ratio_3_2, DrawableIds.ratio_9_16,
            DrawableIds.ratio_16_9, DrawableIds.ratio_1_2};

    /**
     * Badge shown over each row's thumbnail. Rows 9 to 16 all share the generic ratio badge.
     */
    private int[] previewIds = new int[]{DrawableIds.badge_square_story, DrawableIds.badge_square_story, DrawableIds.badge_square_story,
    DrawableIds.badge_post_cover, DrawableIds.badge_post_cover, DrawableIds.badge_post, DrawableIds.badge_cover,
    DrawableIds.badge_post_header, DrawableIds.badge_post_header, DrawableIds.badge_ratio, DrawableIds.badge_ratio,
    DrawableIds.badge_ratio, DrawableIds.badge_ratio, DrawableIds.badge_ratio, DrawableIds.badge_ratio,
    DrawableIds.badge_ratio, DrawableIds.badge_ratio};

    OnBackgroundClickListener listener = null;
    Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the "1:1" row shows as selected before any
     * click. It is public, so a caller can preset it before the list binds.
     */
    public int selectedPosition = 0;
    private boolean vaccinePunched = true;

    public AspectRatioAdapter(Context context) {
        this.context = context;
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic size.
     * bindItem reads only the bitmap's width and height, to size the row's container to its icon.
     */
    private Bitmap loadBitmap(int resource) {

        Drawable drawable = context.getResources().getDrawable(resource);
        Canvas canvas = new Canvas();

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public AspectRatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutIds.aspect_ratio_item, parent, false);
        AspectRatioHolder viewHolder = new AspectRatioHolder(v);
        return viewHolder;

    }

    /**
     * Order matters here. The badge is first set from previewIds, and the selection branch then
     * either tints that badge or, for any other row, replaces it with a black-tinted drawable.
     * This way every rebind resets a row that has lost the selection.
     */
    public void bindItem(AspectRatioHolder holder, int position) {

        Bitmap bitmap = loadBitmap(iconIds[position]);
        if (bitmap != null) {
            // The container takes the icon's pixel size and is pinned bottom-centre in its parent,
            // so icons of different ratios share a baseline.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(),
                    bitmap.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.container.setLayoutParams(layoutParams);
        }

        holder.overlay.setImageResource(previewIds[position]);
        holder.thumbnail.setImageResource(iconIds[position]);
        holder.label.setText(labels[position] + "");
        holder.thumbnail.setContentDescription(labels[position]);

        // position is captured at bind time. Recycled holders get a fresh listener with their new
        // position on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with row 0 selected, tapping row 4 ("Cover") stores 4 here and the
                // listener receives 4. The full rebind then clears row 0's colour filter and gives
                // it the black badge.
                selectedPosition = position;

                OnBackgroundClickListener listener = AspectRatioAdapter.this.listener;
                if (listener != null)
                    listener.onBackgroundClick(view, selectedPosition);

                AspectRatioAdapter.this.notifyDataSetChanged();
            }
        });

        if (selectedPosition == position) {
            // The selected row gets a selected_tint colour filter on its thumbnail, and
            // selected_badge_tint on the badge drawable already set from previewIds.
            int color = context.getResources().getColor(ColorIds.selected_tint);
            holder.thumbnail.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            Drawable drawable = holder.overlay.getDrawable();
            DrawableCompat.setTint(drawable, context.getResources().getColor(ColorIds.selected_badge_tint));
        } else
            holder.thumbnail.clearColorFilter();


        // Rows that are not selected get a freshly loaded drawable, wrapped by DrawableCompat and
        // tinted black before it is set.
        Drawable drawable = AppCompatResources.getDrawable(context, previewIds[position]);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, Color.BLACK);
        // The other rows' badges are black.
        if (selectedPosition != position) holder.overlay.setImageDrawable(drawable);
    }


    public void setOnItemClickListener(OnBackgroundClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AspectRatioHolder aspectRatioHolder = (AspectRatioHolder) holder;
        bindItem(aspectRatioHolder, position);
    }

    /**
     * Holds the four views of the aspect_ratio_item layout that bindItem fills on every bind.
     */
    public class AspectRatioHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView label;
        ImageView thumbnail, overlay;


        public AspectRatioHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(ViewIds.ratio_label);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.ratio_thumbnail);
            overlay = (ImageView) itemView.findViewById(ViewIds.ratio_overlay);
            container = (RelativeLayout) itemView.findViewById(ViewIds.ratio_container);

        }
    }


}
