/*
 * Serves ten fixed drawables to a RecyclerView grid. onCreateViewHolder inflates the shared item
 * layout and caches its ImageView in an ImageViewHolderTwo, and onBindViewHolder passes that
 * holder to bindItem. bindItem sizes the cell, loads the image with Glide and sets a click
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

public class GalleryAdapterTwo extends RecyclerView.Adapter {
     /**
      * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
      */
     int[] imageIds = new int[]{DrawableIds.galleryTwoImage1, DrawableIds.galleryTwoImage2,
             DrawableIds.galleryTwoImage3, DrawableIds.galleryTwoImage4, DrawableIds.galleryTwoImage5,
             DrawableIds.galleryTwoImage6, DrawableIds.galleryTwoImage7, DrawableIds.galleryTwoImage8,
             DrawableIds.galleryTwoImage9, DrawableIds.galleryTwoImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapterTwo(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolderTwo ViewHolderTwo, int position) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Square cell side is widthPixels / 5 truncated: 720 px gives 144 x 144 px, and 724 px
        // still gives 144.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolderTwo.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolderTwo.imageView);
        ViewHolderTwo.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener) context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public GalleryAdapterTwo.ImageViewHolderTwo onCreateViewHolder(ViewGroup parent, int viewType) {
        // false leaves attaching to RecyclerView; with true, inflate would return the parent
        // rather than the new item view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolderTwo(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolderTwo instances, so this cast holds.
        bindItem((ImageViewHolderTwo) holder, position);
    }

    public class ImageViewHolderTwo extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolderTwo(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
