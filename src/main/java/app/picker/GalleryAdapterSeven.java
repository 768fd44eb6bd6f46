/*
 * Drives a RecyclerView grid of ten fixed drawables. onCreateViewHolder inflates the shared item
 * layout and holds its ImageView in an ImageViewHolderSeven, and onBindViewHolder casts to that
 * holder and calls bindItem. bindItem sizes the cell, loads the image through Glide and sets a
 * listener that gives the drawable id to the Context and rebinds every cell.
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

public class GalleryAdapterSeven extends RecyclerView.Adapter {
    /**
     * Ten entries; getItemCount() returns this length, so the grid shows exactly ten cells.
     */
    int[] imageIds = new int[]{DrawableIds.gallerySevenImage1, DrawableIds.gallerySevenImage2,
            DrawableIds.gallerySevenImage3, DrawableIds.gallerySevenImage4, DrawableIds.gallerySevenImage5,
            DrawableIds.gallerySevenImage6, DrawableIds.gallerySevenImage7, DrawableIds.gallerySevenImage8,
            DrawableIds.gallerySevenImage9, DrawableIds.gallerySevenImage10};
     private DisplayMetrics displayMetrics;
    Context context;

    public GalleryAdapterSeven(Context context) {
        this.context = context;
    }

    public void bindItem(ImageViewHolderSeven ViewHolderSeven, int position) {
        displayMetrics =  context.getResources().getDisplayMetrics();
        // Width and height are both widthPixels / 5, truncated: 1080 px gives 216 x 216 px, and
        // 1084 px still gives 216.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
        ViewHolderSeven.imageView.setLayoutParams(lp);
        Glide.with(context).load(imageIds[position]).into(ViewHolderSeven.imageView);
        ViewHolderSeven.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnItemClickListener)   context).onItemClick(imageIds[position]);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GalleryAdapterSeven.ImageViewHolderSeven onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; with true,
        // inflate would hand back the parent, not the item view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.galleryItem, parent, false);
        return new ImageViewHolderSeven(itemView);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ImageViewHolderSeven instances, so this cast holds.
        bindItem( (ImageViewHolderSeven) holder, position);
    }

    public class ImageViewHolderSeven extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolderSeven(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.galleryImage);
        }
    }
}
