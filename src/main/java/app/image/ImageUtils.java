package app.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Common utilities
 */
public abstract class ImageUtils
{
    public static class MemoryStats
    {
        public long avail_memory_bytes = 0;
        public long total_memory_bytes = 0;
    }

    private static final String LTAG = "ImageUtils";

    public static final float DEFAULT_INPUT_IMAGE_SIZE     = 640f;

    /**
     * Returns the factor that scales the shorter side up to DEFAULT_INPUT_IMAGE_SIZE and never
     * scales down. For example, 320x480 gives a minimum of 320, an input factor of 0.5 and a
     * result of 2.0, while 1280x720 gives 1.0.
     */
    public static float calculateOutputScaleFactor(int current_width, int current_height)
    {
        float output_scale_factor = 1f;
        float min_width_height = Math.min(current_width, current_height);
        float input_scale_factor = min_width_height / DEFAULT_INPUT_IMAGE_SIZE;
        // The lower bound stops a zero or negative side from producing an infinite or negative
        // factor. Such sizes yield 1.
        if (input_scale_factor < 1f && input_scale_factor > 0)
            output_scale_factor = 1f / input_scale_factor;

        Log.d(LTAG, "calculateOutputScaleFactor, viewWidth=" + current_width + ", viewHeight=" + current_height
                + ", ratio=" + output_scale_factor);
        return output_scale_factor;
    }

    /**
     * Creates a matrix that transforms the crop input to the output of centre crop.
     *
     * @param src_width  The width of the source image.
     * @param src_height The height of the source image.
     * @param dst_width  The width of the destination rectangle.
     * @param dst_height The height of the destination rectangle.
     */
    public static Matrix createCenterCropMatrix(
            final float src_width,
            final float src_height,
            final float dst_width,
            final float dst_height)
    {
        final Matrix matrix = new Matrix();

        // The larger ratio is used so the scaled result covers the destination on both axes. For
        // example, src 1280x720 and dst 640x640 give ratios 2 and 1.125, so scale is 2, dx is 320
        // and dy is 40.
        float scale = Math.max(src_width / dst_width, src_height / dst_height);
        float dx = (src_width - dst_width) / 2;
        float dy = (src_height - dst_height) / 2;

        // 1. create a matrix with dx and dy units for x and y
        // 2. scale it by 'scale' with center position (src_width / 2, src_height / 2)
        matrix.postTranslate(dx, dy);
        // postScale applies after the translation, so the shift is scaled as well. Swapping the
        // two calls changes the result.
        matrix.postScale(scale, scale, src_width / 2, src_height / 2);

        return matrix;
    }

    /**
     * Builds a translate-then-scale matrix anchored at the source centre. The magnitudes of
     * scale_h and scale_v are ignored; only their signs, and the signs of the flip arguments,
     * choose mirroring.
     */
    public static Matrix createRotatedFlipMatrix(
            final float src_width,
            final float src_height,
            final float dst_width,
            final float dst_height,
            final float scale_h,
            final float scale_v,
            final float rotation_degree,
            final float horiz_flip,
            final float vert_flip)
    {
        float min_value = 0f;

        // For a quarter turn where both sizes have the same orientation, the source width is
        // compared with the destination height and the source height with the destination width.
        if ((rotation_degree != -90f && rotation_degree != 90f)
                || !((src_width < src_height && dst_width < dst_height)
                || (src_width > src_height && dst_width > dst_height))) {
            // 1. When rotation_degree is not -90 and 90, or
            // 2. source and destination orientations are not the same
            // width and height are not swapped
            min_value = Math.max((src_width / dst_width), (src_height / dst_height));
        } else {
            // rotation_degree is 90 or -90 and source and destination are both portrait or both landscape:
            // swap width and height
            min_value = Math.max((src_width / dst_height), (src_height / dst_width));
        }
        // Checking the text for a leading minus also treats -0.0 as negative, which a "< 0"
        // comparison would not.
        String horiz_flip_str = String.valueOf(horiz_flip);
        String vert_flip_str = String.valueOf(vert_flip);

        final Matrix matrix = new Matrix();
        float dx = (src_width - dst_width) / 2;
        float dy = (src_height - dst_height) / 2;
        float scale = min_value;

        // 1. create a matrix with dx and dy units for x and y
        matrix.postTranslate(dx, dy);
        // With -90 degrees and a non-negative horiz_flip, neither branch matches, so only the
        // translation is applied.
        if (rotation_degree == -90f) {
            if (horiz_flip_str.startsWith("-") && vert_flip_str.startsWith("-")) {
                // 2. mirror horizontally and scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(-scale, scale, src_width / 2, src_height / 2);
            } else if (horiz_flip_str.startsWith("-")) {
                // 2. scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(scale, scale, src_width / 2, src_height / 2);
            }
        } else if (rotation_degree == 90f) {
            if (vert_flip_str.startsWith("-")) {
                // 2. scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(scale, scale, src_width / 2, src_height / 2);
            } else {
                // 2. mirror horizontally and scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(-scale, scale, src_width / 2, src_height / 2);
            }
        } else {
            // no rotation, apply the h/v flip given by the scale signs
            if (scale_h < 0 && scale_v < 0) {
                // both negative - flip horizontally and vertically
                matrix.postScale(-scale, -scale, src_width / 2, src_height / 2);
            } else if (scale_h < 0) {
                // horizontal flip
                matrix.postScale(-scale, scale, src_width / 2, src_height / 2);
            } else if (scale_v < 0) {
                // vertical flip
                matrix.postScale(scale, -scale, src_width / 2, src_height / 2);
            } else {
                // no h/v flip
                matrix.postScale(scale, scale, src_width / 2, src_height / 2);
            }
        }
        return matrix;
    }

    /**
     * Follows the same steps as createRotatedFlipMatrix, but the caller supplies the scale and the
     * sign strings. scale_h and scale_v are only used when rotation is neither 90 nor -90.
     */
    public static Matrix createFlipMatrix(
            final float src_width,
            final float src_height,
            final float dst_width,
            final float dst_height,
            final float max_value,
            final String scale_h_str,
            final String scale_v_str,
            final float rotation_degree,
            final float scale_h,
            final float scale_v)
    {
        final Matrix matrix = new Matrix();
        float dx = (src_width - dst_width) / 2;
        float dy = (src_height - dst_height) / 2;
        float scale = max_value;

        // 1. create a matrix with dx and dy units for x and y
        matrix.postTranslate(dx, dy);
        if (rotation_degree == -90f) {
            // Only the first character is checked, so a string such as "-0" counts as negative.
            if (scale_h_str.startsWith("-") && scale_v_str.startsWith("-")) {
                // 2. mirror horizontally and scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(-scale, scale, src_width / 2, src_height / 2);
            } else if (scale_h_str.startsWith("-")) {
                // 2. scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(scale, scale, src_width / 2, src_height / 2);
            }
        } else if (rotation_degree == 90f) {
            if (scale_v_str.startsWith("-")) {
                // 2. scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(scale, scale, src_width / 2, src_height / 2);
            } else {
                // 2. mirror horizontally and scale it by 'scale' with center position (src_width / 2, src_height / 2)
                matrix.postScale(-scale, scale, src_width / 2, src_height / 2);
            }
        } else {
            // no rotation, apply the h/v flip given by the scale signs
            if (scale_h < 0 && scale_v < 0) {
                // both negative - flip horizontally and vertically
                matrix.postScale(-scale, -scale, src_width / 2, src_height / 2);
            } else if (scale_h < 0) {
                // horizontal flip
                matrix.postScale(-scale, scale, src_width / 2, src_height / 2);
            } else if (scale_v < 0) {
                // vertical flip
                matrix.postScale(scale, -scale, src_width / 2, src_height / 2);
            } else {
                // no h/v flip
                matrix.postScale(scale, scale, src_width / 2, src_height / 2);
            }
        }
        return matrix;
    }

    /**
     * Both values are in bytes, as reported by ActivityManager.MemoryInfo. No unit conversion
     * happens here.
     */
    public static MemoryStats getMemoryInfo(Context context)
    {
        MemoryStats mem_stats = new MemoryStats();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem_info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mem_info);
        mem_stats.avail_memory_bytes = mem_info.availMem;
        mem_stats.total_memory_bytes = mem_info.totalMem;
        Log.d(LTAG, "getMemoryInfo, availMem=" + mem_stats.avail_memory_bytes + ", totalMem=" + mem_stats.total_memory_bytes);
        return  mem_stats;
    }

    public static float dpToPx(Context context, float valueInDp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // density is 1.0 on a 160 dpi screen, so 16 dp becomes 32 px when density is 2.0.
        return valueInDp * metrics.density;
    }
}
