package blend;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * STAND-IN for the GPU image renderer (GPUImage's renderer under the names the editor uses).
 * OpenGL ES is not there in the JVM, so this one holds the filter and the input bitmap, and
 * PixelBuffer computes the filtered bitmap on the CPU with the filter's colour matrix.
 */
public class BlendHelper {
    ImageFilter filter;
    Bitmap image;

    public BlendHelper(Context context, BlendModes.BlendMode mode) {
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
    }

    public void deleteImage() {
        image = null;
    }
}
