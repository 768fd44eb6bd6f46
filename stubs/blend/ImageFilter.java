package blend;

import android.graphics.ColorMatrix;

/**
 * STAND-IN for the renderer's filter type: a filter here is its colour matrix.
 */
public class ImageFilter {
    private final ColorMatrix colorMatrix;

    public ImageFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }
}
