/*
 * Builds a colour filter from a list index: createFilter starts from an identity ColorMatrix,
 * changes it only for indexes 1 to 10 and wraps it in an ImageFilter, so index 0 and any index
 * outside 1 to 10 get the identity matrix unchanged. NAMES gives each index its label, so a caller
 * walking NAMES gets one filter per entry.
 */
package filters;

import android.graphics.ColorMatrix;

import blend.ImageFilter;

/**
 * The photo filters by index: 0 leaves the photo as it is, 1 to 10 are the filters named in NAMES.
 */
public class FilterFactory {
    public static final String[] NAMES = {"None", "Gray", "Sepia", "Invert", "Bright", "Contrast",
            "Vivid", "Cool", "Warm", "Vintage", "Fade"};

    public static ImageFilter createFilter(int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1:
                matrix.setSaturation(0f);
                break;
            case 2:
                matrix.setSaturation(0f);
                // postConcat applies the tint after the grey step, so a grey of 200 becomes red
                // 200, green 190, blue 164.
                matrix.postConcat(scale(1f, 0.95f, 0.82f, 0f));
                break;
            case 3:
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4:
                matrix.set(scale(1f, 1f, 1f, 40f));
                break;
            case 5:
                // Scales around mid-grey: 128 stays 128 (1.5 × 128 − 64), 200 rises to 236 and 50
                // falls to 11.
                matrix.set(scale(1.5f, 1.5f, 1.5f, -64f));
                break;
            case 6:
                matrix.setSaturation(1.8f);
                break;
            case 7:
                matrix.set(scale(0.9f, 1f, 1.2f, 0f));
                break;
            case 8:
                matrix.set(scale(1.2f, 1.05f, 0.85f, 0f));
                break;
            case 9:
                matrix.setSaturation(0.5f);
                matrix.postConcat(scale(1.15f, 1f, 0.85f, 10f));
                break;
            case 10:
                matrix.set(scale(0.8f, 0.8f, 0.8f, 40f));
                break;
            default:
                break;
        }
        return new ImageFilter(matrix);
    }

    /**
     * Multiplies red, green and blue and then adds the same offset to each.
     */
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{red, 0, 0, 0, offset, 0, green, 0, 0, offset, 0, 0, blue, 0, offset, 0, 0, 0, 1, 0});
    }
}
