/*
 * Shows the images of one album as a grid of square thumbnails and reports taps to a listener.
 * SelectionAdapter supplies the album list, the index of the album on screen and the
 * selected-entry list, and getCurrentItems picks that album's images. onBindViewHolder hands each
 * row to bindItem, which loads the file with Glide using options built once in the constructor and
 * then styles the cell by picker mode. Only START mode shows a count badge. Taps go through
 * onItemClick, which forwards the position, the image and the current selection size to the
 * listener.
 */
package com.ralrodor.photo.editor.customGallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.R;

import butterknife.ButterKnife;

import com.ralrodor.photo.editor.activities.StartActivity.PickerOrigin;

import gallery.ImageActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends SelectionAdapter {

    private Context context;
    private LayoutInflater inflater;
    private PickerOrigin mode;
    private ImageActionListener listener = null;
    private RelativeLayout.LayoutParams layoutParams;
    private RequestOptions requestOptions;

    /**
     * Each cell is just under a quarter of the screen wide, so four cells plus their margins fit
     * in one row. For a 1080 px screen, 1080 / 4.01 = 269.33, truncated to 269 px. One
     * LayoutParams object is built here and shared by every cell.
     */
    PhotoGridAdapter(Context context, List items, PickerOrigin mode, int screenWidth) {
        sourceItems = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        int itemWidth = (int) (screenWidth / 4.01f);

        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        // Only right and bottom margins are set, so each gap between neighbouring cells is one
        // spacing wide.
        layoutParams.setMargins(0, 0, getSpacing(), getSpacing());


        requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.centerCrop();



    }

    /**
     * Does nothing when no listener has been set, and the view argument is not forwarded.
     */
    private void onItemClick(int position, SelectedImage image, View view) {
        if(listener != null){
            listener.onImageAction(position, image, getSelectedCount());
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        TextView badge;
        ImageView image;

        GridViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.photo_image);
            badge = (TextView) itemView.findViewById(R.id.photo_badge);
            container = (RelativeLayout) itemView.findViewById(R.id.photo_container);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * The click listener captures the position and image from this bind, so a tap reports the
     * values from the holder's most recent bind.
     */
    public void bindItem(final GridViewHolder holder, final int position) {

        holder.container.setLayoutParams(layoutParams);
        final SelectedImage selected = (SelectedImage) getCurrentItems().get(position);
        File file = new File(selected.getPath());

        RequestBuilder requestBuilder = Glide.with(this.context).load(file.getPath());
        ((RequestBuilder) requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(requestOptions)
                .into(holder.image);


        // The count is how many selected entries currently refer to this image. SelectionAdapter
        // keeps it up to date in select, toggleSelection and deselect.
        final int selectedCount = selected.getCount();

        // Only START mode shows a selection; the other three modes always render the plain
        // placeholder look.
        if(mode == PickerOrigin.START){
            if (selectedCount > 0) {
                holder.image.setBackgroundResource(R.drawable.selected_background);
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(selectedCount + "");
            } else {
                // Badge, padding and background are reset so that rebinding after a deselection
                // clears the selected look.
                holder.badge.setVisibility(View.GONE);
                holder.image.setPadding(0, 0, 0, 0);
                holder.image.setBackgroundColor(context.getResources().getColor(R.color.placeholder_color));
            }
        }else if(mode == PickerOrigin.REPLACE_IMAGE){
            holder.badge.setVisibility(View.GONE);
            holder.image.setPadding(0, 0, 0, 0);
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.placeholder_color));
        }else if(mode == PickerOrigin.ADD_IMAGES){
            holder.badge.setVisibility(View.GONE);
            holder.image.setPadding(0, 0, 0, 0);
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.placeholder_color));
        }else if(mode == PickerOrigin.STICKER_IMAGE){
            holder.badge.setVisibility(View.GONE);
            holder.image.setPadding(0, 0, 0, 0);
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.placeholder_color));
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(position, selected, view);
            }
        });
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_photo_grid, parent, false);
        return new GridViewHolder(itemView);
    }

    /**
     * Converts 1.5 dp to whole pixels by truncation: at density 3.0 this gives 4 px, and at
     * density 1.0 it gives 1 px.
     */
    private int getSpacing() {
        return (int) (context.getResources().getDisplayMetrics().density * 1.5f);
    }

    public void setMode(PickerOrigin mode) {
        this.mode = mode;
    }

    void setOnItemClickListener(ImageActionListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // With no albums there are zero rows. This check comes first because getCurrentItems
        // indexes the album list and would fail on an empty one.
        return sourceItems.size() == 0 ? 0 : getCurrentItems().size();
    }

        /**
         * Ids are plain positions, matching the stable-ids flag that SelectionAdapter's
         * constructor sets.
         */
        @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position gets its own view type, so RecyclerView only recycles a holder back into the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        bindItem(gridViewHolder, i);
    }
}
