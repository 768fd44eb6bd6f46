package common;

import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.res.ApiLevelCheck;

import java.util.Collections;

import model.MediaObject;

/**
 * Asks to delete a saved image. Null when no prompt is needed: before Android 11 the app deletes
 * it itself (storage.FileRemover), and an image already gone needs nothing. Otherwise the system
 * prompt that deletes it once the user agrees.
 */
public abstract class MediaDeleteHelper {

    public static IntentSender createDeleteRequest(Context context, MediaObject item) {
        if (!ApiLevelCheck.isScopedStorage()) {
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
}
