package common;

import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.res.ApiLevelCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.MediaObject;
import storage.FileRemover;

/**
 * Asks to delete saved images. Null when no prompt is needed: before Android 11 the image is
 * deleted at once (storage.FileRemover), and an image already gone needs nothing. Otherwise the
 * system prompt that deletes it once the user agrees.
 */
public abstract class MediaDeleteHelper {

    public static IntentSender createDeleteRequest(Context context, MediaObject item) {
        if (!ApiLevelCheck.isScopedStorage()) {
            new FileRemover(context, item.getPath());
            return null;
        }
        Uri uri = Uri.parse(item.getPath());
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
        }
        return MediaStore.createDeleteRequest(context.getContentResolver(), Collections.singletonList(uri)).getIntentSender();
    }

    /** One system prompt for all the items (Android 11 and later). */
    public static IntentSender createBulkDeleteRequest(Context context, List<MediaObject> items) {
        List<Uri> uris = new ArrayList<>();
        for (MediaObject item : items) {
            uris.add(Uri.parse(item.getPath()));
        }
        return MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
    }
}
