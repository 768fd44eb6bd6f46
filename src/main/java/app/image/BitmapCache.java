package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide cache of decoded bitmaps, emptied when the editor closes.
 */
public class BitmapCache {
    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }
}
