package app.image;

import android.graphics.RectF;

/**
 * One photo cell of a collage template: its place as fractions (0 to 1) of the canvas, and the
 * photo shown there.
 */
public class FrameItem {
    public String imagePath;
    public RectF bounds;
    /** Top-left corner of the cell, as fractions of the canvas. */
    public float x;
    public float y;

    public FrameItem(RectF bounds) {
        this.bounds = bounds;
        this.x = bounds.left;
        this.y = bounds.top;
    }
}
