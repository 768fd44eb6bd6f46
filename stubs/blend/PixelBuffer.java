package blend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * STAND-IN for the renderer's offscreen buffer (no OpenGL ES in the JVM): render() draws the
 * renderer's bitmap through its filter's colour matrix into a bitmap of the buffer's size, on the
 * CPU.
 */
public class PixelBuffer {
    private final int width;
    private final int height;
    private BlendHelper renderer;
    private Bitmap result;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(BlendHelper renderer) {
        this.renderer = renderer;
    }

    public void render() {
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (renderer.filter != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(renderer.filter.getColorMatrix()));
        }
        Canvas canvas = new Canvas(result);
        canvas.scale(width / (float) renderer.image.getWidth(), height / (float) renderer.image.getHeight());
        canvas.drawBitmap(renderer.image, 0, 0, paint);
    }

    public Bitmap getBitmap() {
        return result;
    }

    public void destroy() {
        renderer = null;
    }
}
