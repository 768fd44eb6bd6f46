package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the media scanner to look at a saved image again, given as its content-URI string, so the
 * gallery apps drop one that was deleted.
 */
public class MediaScanTask {

    public MediaScanTask(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
    }
}
