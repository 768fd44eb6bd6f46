/*
 * Supplies a RecyclerView grid with ten fixed drawables. onCreateViewHolder inflates the shared
 * item layout and keeps its ImageView in an ImageViewHolderFive, and onBindViewHolder passes that
 * holder to bindItem. bindItem sizes the cell, loads the drawable with Glide and installs a click
 * listener that reports the drawable id to the Context and then rebinds all cells.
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

public class GalleryAdapterFive extends RecyclerView.Adapter {
    /**
     * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
     */
    int[] imageIds = new int[]{DrawableIds.galleryFiveImage1, DrawableIds.galleryFiveImage2,
            DrawableIds.galleryFiveImage3, DrawableIds.galleryFiveImage4, DrawableIds.galleryFiveImage5,
            DrawableIds.galleryFiveImage6, DrawableIds.galleryFiveImage7, DrawableIds.galleryFiveImage8,
            DrawableIds.galleryFiveImage9, DrawableIds.galleryFiveImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapterFive(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolderFive ViewHolderFive, int position) {
        displayMetrics =  context.getResources().getDisplayMetrics();
        // Each cell is a square of widthPixels / 5, rounded down: 720 px gives 144 x 144 px, while
        // 723 px still gives 144.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolderFive.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolderFive.imageView);
        ViewHolderFive.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener)   context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapterFive.ImageViewHolderFive onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to RecyclerView; with true, inflate would return the
        // parent rather than the item view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolderFive(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolderFive instances, so this cast holds.
        bindItem( (ImageViewHolderFive) holder, position);
    }

    public class ImageViewHolderFive extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolderFive(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
