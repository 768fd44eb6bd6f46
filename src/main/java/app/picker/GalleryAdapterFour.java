/*
 * Backs a RecyclerView grid with ten fixed drawables. onCreateViewHolder inflates the shared item
 * layout and keeps its ImageView in an ImageViewHolderFour, and onBindViewHolder passes that
 * holder to bindItem. bindItem sizes the cell, loads the image with Glide and installs a click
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

public class GalleryAdapterFour extends RecyclerView.Adapter {
    /**
     * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
     */
    int[] imageIds = new int[]{DrawableIds.galleryFourImage1, DrawableIds.galleryFourImage2,
            DrawableIds.galleryFourImage3, DrawableIds.galleryFourImage4, DrawableIds.galleryFourImage5,
            DrawableIds.galleryFourImage6, DrawableIds.galleryFourImage7, DrawableIds.galleryFourImage8,
            DrawableIds.galleryFourImage9, DrawableIds.galleryFourImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapterFour(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolderFour ViewHolderFour, int position) {
        displayMetrics =  context.getResources().getDisplayMetrics();
        // Square cell of widthPixels / 5 with integer division: 1440 px gives 288 x 288 px, and
        // 1443 px also gives 288.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolderFour.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolderFour.imageView);
        ViewHolderFour.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener)   context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapterFour.ImageViewHolderFour onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot stays false since RecyclerView adds the item view itself; true would make
        // inflate return the parent instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolderFour(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolderFour instances, so this cast holds.
        bindItem( (ImageViewHolderFour) holder, position);
    }

    public class ImageViewHolderFour extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolderFour(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
