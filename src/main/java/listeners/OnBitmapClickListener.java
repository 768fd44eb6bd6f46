package listeners;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Tap on a bitmap of BitmapAdapter, told with the bitmap shown there.
 */
public interface OnBitmapClickListener {
    void onBitmapClick(View view, int position, Bitmap bitmap);
}
