/*
 * Lists shape drawables as rows and highlights one at a time. A tap stores the row's position in
 * selectedIndex and rebinds every row. Binding the highlighted row starts a shared click
 * animation, and when it ends the position is reported to the Context, which must implement
 * OnShapeSelectedListener. The host therefore learns of a choice only after the animation. Because
 * selectedIndex starts at 0, binding the first row already starts this cycle.
 */
package com.ralrodor.photo.editor.handShapeCrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;

import java.util.ArrayList;

public class ShapeCropAdapter extends RecyclerView.Adapter {

    /**
     * Holds Integer drawable resource ids; bindShape casts each entry to Integer, so any other
     * element type fails there.
     */
    private ArrayList shapes;
    private Context context;
    /**
     * Position of the highlighted row; starts at 0, so the first shape is highlighted before any
     * tap.
     */
    private int selectedIndex;
    /**
     * One animation instance is shared by all rows; only the selected row starts it, and each bind
     * of that row replaces its listener.
     */
    private Animation animation;

    public ShapeCropAdapter(Context context, ArrayList shapes) {
        this.shapes = shapes;
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, AnimIds.clickAnimation);
    }

    public void bindShape(final ShapeViewHolder shapeViewHolder, final int shapePosition) {
        shapeViewHolder.shapeImage.setImageResource((Integer) shapes.get(shapePosition));
        shapeViewHolder.shapeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only records the position; rebinding every row through
                // notifyDataSetChanged moves the highlight and starts the animation on the new
                // row.
                selectedIndex = shapePosition;
                notifyDataSetChanged();
            }
        });
        if (selectedIndex == shapePosition) {
            shapeViewHolder.shapeContainer.setBackgroundResource(DrawableIds.selectedBackground);
            shapeViewHolder.shapeImage.setColorFilter(ContextCompat.getColor(context, ColorIds.selectedColor));
            shapeViewHolder.shapeImage.setBackgroundColor(ContextCompat.getColor(context, ColorIds.unselectedColor));
            shapeViewHolder.shapeImage.startAnimation(animation);
            // The host hears of the selection only when the animation ends, and any later rebind
            // of the selected row, such as scrolling it back into view, plays the animation again
            // and repeats the callback.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // The context given to the constructor must implement OnShapeSelectedListener, or
                // this cast throws ClassCastException when the animation ends.
                @Override
                public void onAnimationEnd(Animation animation) {
                    ((OnShapeSelectedListener) context).onShapeSelected(shapePosition);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Only the container background differs from the selected branch; the image's colour
            // filter and background get the same colours in both.
            shapeViewHolder.shapeContainer.setBackgroundColor(ContextCompat.getColor(context, ColorIds.unselectedColor));
            shapeViewHolder.shapeImage.setColorFilter(ContextCompat.getColor(context, ColorIds.selectedColor));
            shapeViewHolder.shapeImage.setBackgroundColor(ContextCompat.getColor(context, ColorIds.unselectedColor));
        }
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(StringIds.shapeItem, parent, false);
        return new ShapeViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShape((ShapeViewHolder) holder, position);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView shapeImage;
        LinearLayout shapeContainer;

        ShapeViewHolder(View itemView) {
            super(itemView);
            shapeImage = (ImageView) itemView.findViewById(ViewIds.shapeImage);
            shapeContainer = (LinearLayout) itemView.findViewById(ViewIds.shapeContainer);
        }

    }

    /**
     * Implemented by the hosting Context; receives the adapter position of the tapped shape after
     * its click animation finishes.
     */
    public interface OnShapeSelectedListener {
        void onShapeSelected(int position);
    }
}
