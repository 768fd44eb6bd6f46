/*
 * Binds a list of bitmaps and a parallel array of text labels into rows, each showing the image
 * with its label, and keeps one selected row whose label is drawn in the selected colour. A tap on
 * a thumbnail stores that row's position, reports it to the listener and rebinds every row, so the
 * previous selection goes back to the unselected colour. The bitmaps list and labels array are
 * read with the same position, so labels needs at least as many entries as the list.
 */
package app.filter.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class BitmapAdapter2 extends RecyclerView.Adapter {

    private ArrayList<Bitmap> bitmaps;
    /**
     * Because this starts at 0, the first row is drawn as selected before any tap.
     */
    private int selectedPosition = 0; // Track the selected position
    private Context context;
    private OnItemSelectedListener listener;
    private String[] labels;

    public BitmapAdapter2(Context context, ArrayList<Bitmap> bitmaps,String[] labels, OnItemSelectedListener listener) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.labels = labels;
        this.listener = listener;
    }

    /**
     * The image and label are read from the holder's current adapter position, while the colour
     * test compares against the position passed in. Any exception, such as an index error when the
     * holder reports no position (-1), is printed and leaves the row partly bound.
     */
    public void bind(BitmapHolder holder, int position) {
        try {
            int adapterPosition = holder.getAdapterPosition();
            holder.thumbnail.setImageBitmap(bitmaps.get(adapterPosition));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = holder.getAdapterPosition(); // Update selected position
                    // The listener is called with no null check, so the constructor must receive a
                    // non-null one.
                    listener.onItemSelected(selectedPosition); // Notify listener with new selected position
                    notifyDataSetChanged(); // Refresh to update UI
                }
            });

            holder.label.setText(labels[adapterPosition]);

            // Change text colour depending on whether the item is selected
            if (selectedPosition == position) {
                holder.label.setTextColor(ContextCompat.getColor(context, ColorIds.selectedText)); // Selected color
            } else {
                holder.label.setTextColor(ContextCompat.getColor(context, ColorIds.unselectedText)); // Unselected color
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public BitmapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.bitmapItem, parent, false);
        return new BitmapHolder(v);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((BitmapHolder) holder, position);
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
    public class BitmapHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView label;

        public BitmapHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            thumbnail = itemView.findViewById(ViewIds.bitmapImage);

            label = itemView.findViewById(ViewIds.bitmapLabel);
        }
    }


}
