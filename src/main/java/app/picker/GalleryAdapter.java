/*
 * Feeds a RecyclerView grid of ten fixed drawable thumbnails. onCreateViewHolder inflates one item
 * layout per cell and caches its ImageView; onBindViewHolder hands that holder to bindItem, which
 * sizes the cell, loads the drawable with Glide and sets a click listener. A click passes the
 * drawable id to the Context and then rebinds every cell.
 */
package app.picker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

public class GalleryAdapter extends RecyclerView.Adapter {
     /**
      * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
      */
     int[] imageIds = new int[]{DrawableIds.galleryOneImage1, DrawableIds.galleryOneImage2,
             DrawableIds.galleryOneImage3, DrawableIds.galleryOneImage4, DrawableIds.galleryOneImage5,
             DrawableIds.galleryOneImage6, DrawableIds.galleryOneImage7, DrawableIds.galleryOneImage8,
             DrawableIds.galleryOneImage9, DrawableIds.galleryOneImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolder ViewHolder, int position) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Square cells one fifth of the screen width, truncated by integer division: a 1080 px
        // wide screen gives 216 x 216 px, and 1084 px also gives 216.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolder.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolder.imageView);
        ViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener) context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; true would
        // make inflate return the parent instead of the item view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolder instances, so this cast holds.
        bindItem( (ImageViewHolder) holder, position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
          imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
