package com.ralrodor.photo.editor.new_sticker_view;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item of a StickerView1: drawn at its own size and placed, scaled and turned by its matrix.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker at the origin, at its own size. */
    protected abstract void draw(Canvas canvas);

    /** The sticker's four corners, as placed on the view. */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
