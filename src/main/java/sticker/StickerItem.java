package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A sticker on the sticker layer: its content size, its place (matrix), opacity and lock.
 */
public abstract class StickerItem {
    /** A locked sticker stays where it is. */
    public boolean locked;
    final Matrix matrix = new Matrix();
    private int opacity = 255;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content at the origin, in its own size.
     */
    protected abstract void drawContent(Canvas canvas, Paint paint);

    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(opacity);
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, paint);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * 0 is fully transparent, 255 fully opaque.
     */
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * The corners of the sticker on the layer: left-top, right-top, right-bottom, left-bottom.
     */
    public float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
