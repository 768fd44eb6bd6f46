/*
 * Provides ten fixed drawables to a RecyclerView grid. onCreateViewHolder inflates the shared item
 * layout and keeps its ImageView in an ImageViewHolderSix, and onBindViewHolder passes that holder
 * to bindItem. bindItem sizes the cell, loads the drawable via Glide and sets a click listener
 * that hands the drawable id to the Context and then rebinds all cells.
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

public class GalleryAdapterSix extends RecyclerView.Adapter {
    /**
     * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
     */
    int[] imageIds = new int[]{DrawableIds.gallerySixImage1, DrawableIds.gallerySixImage2,
            DrawableIds.gallerySixImage3, DrawableIds.gallerySixImage4, DrawableIds.gallerySixImage5,
            DrawableIds.gallerySixImage6, DrawableIds.gallerySixImage7, DrawableIds.gallerySixImage8,
            DrawableIds.gallerySixImage9, DrawableIds.gallerySixImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapterSix(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolderSix ViewHolderSix, int position) {
        displayMetrics =  context.getResources().getDisplayMetrics();
        // Square side is widthPixels / 5 with the remainder dropped: 1080 px gives 216 px, and
        // 1083 px also gives 216.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolderSix.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolderSix.imageView);
        ViewHolderSix.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener)   context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapterSix.ImageViewHolderSix onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot must be false because RecyclerView attaches the item view itself; true
        // would make inflate return the parent view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolderSix(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolderSix instances, so this cast holds.
        bindItem( (ImageViewHolderSix) holder, position);
    }

    public class ImageViewHolderSix extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolderSix(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
