package app.res;

import android.content.Context;

/**
 * The app's storage root, under which the editor keeps its working folders.
 */
public class StorageUtils {
    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
