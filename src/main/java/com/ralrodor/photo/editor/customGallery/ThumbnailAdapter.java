/*
 * Shows a strip of thumbnails for a list of selected photo entries and reports taps on each
 * thumbnail's check view to an ItemSelectedListener. The list is held by reference from the
 * caller, so changes made to it elsewhere appear after a notify call. bindThumb loads each file
 * with Glide center-cropped, clears the selected state of the check, image and container views,
 * and wires the click.
 */
package com.ralrodor.photo.editor.customGallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.R;

import gallery.ItemSelectedListener;
import gallery.PhotoEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;
    private ItemSelectedListener listener = null;

    ThumbnailAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing when no listener is set, and the view is not forwarded.
     */
    private void onThumbClick(int position, PhotoEntry image, View view) {
        if(listener != null){
            listener.onItemSelected(position, image);
        }
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private View check;
        private RelativeLayout container;

        ThumbViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.photo_image);
            check = itemView.findViewById(R.id.thumb_check);
            container = (RelativeLayout) itemView.findViewById(R.id.thumb_container);
        }
    }

    /**
     * Items must be PhotoEntry objects; any other type fails the cast at bind time.
     */
    public void bindThumb(ThumbViewHolder holder, int position) {
        final PhotoEntry thumbImage = (PhotoEntry) items.get(position);

        File file = new File(thumbImage.getPath());

        RequestBuilder requestBuilder = Glide.with(this.context).load(file);
        ((RequestBuilder) requestBuilder
                .centerCrop())
                .into(holder.thumb);

        // Every bind clears the selected state of all three views, so no thumbnail is shown as
        // selected after binding.
        holder.check.setSelected(false);
        holder.thumb.setSelected(false);
        holder.container.setSelected(false);

        // Only the check view is clickable, not the image, and the position reported is the one
        // captured at this bind.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onThumbClick(position, thumbImage, view);
            }
        });

    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_thumbnail, parent, false);
        return new ThumbViewHolder(itemView);
    }

    void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Returns the size of the shared list at call time, so an empty list gives an empty strip.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindThumb((ThumbViewHolder) holder, i);
    }
}
