package storage;

import android.content.Context;
import android.net.Uri;

/**
 * Deletes a saved image, given as its content-URI string; one already gone is left as it is.
 */
public class FileRemover {

    public FileRemover(Context context, String path) {
        try {
            context.getContentResolver().delete(Uri.parse(path), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
