package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.core.BitmapDecoder;

/**
 * Turns a photo path into the upright bitmap that the filters work on, at the cells' decode size.
 */
public class PathUtils {
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = BitmapDecoder.decodeFile(path, SamplerConfig.samplerSize);
        int degrees = BitmapDecoder.getRotation(path);
        if (bitmap != null && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
