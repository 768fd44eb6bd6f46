/*
 * Fills a RecyclerView grid with ten fixed drawables. onCreateViewHolder inflates the shared item
 * layout and stores its ImageView in an ImageViewHolderThree, and onBindViewHolder casts to that
 * holder and calls bindItem. bindItem sizes the cell, loads the drawable with Glide and sets a
 * listener that gives the drawable id to the Context and then rebinds every cell.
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

public class GalleryAdapterThree extends RecyclerView.Adapter {
     /**
      * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
      */
     int[] imageIds = new int[]{DrawableIds.galleryThreeImage1, DrawableIds.galleryThreeImage2,
             DrawableIds.galleryThreeImage3, DrawableIds.galleryThreeImage4, DrawableIds.galleryThreeImage5,
             DrawableIds.galleryThreeImage6, DrawableIds.galleryThreeImage7, DrawableIds.galleryThreeImage8,
             DrawableIds.galleryThreeImage9, DrawableIds.galleryThreeImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapterThree(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolderThree ViewHolderThree, int position) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Cells are squares of widthPixels / 5, rounded down by integer division: a 1080 px screen
        // gives 216 x 216 px, and 1082 px also gives 216.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolderThree.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolderThree.imageView);
        ViewHolderThree.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener) context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapterThree.ImageViewHolderThree onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the view itself; true would return the
        // parent instead of the item view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolderThree(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolderThree instances, so this cast holds.
        bindItem((ImageViewHolderThree) holder, position);
    }

    public class ImageViewHolderThree extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolderThree(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
