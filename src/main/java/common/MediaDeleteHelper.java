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
 * Asks whether a saved image may be deleted at once. Null: yes (storage FileRemover deletes it),
 * or it is gone already. Otherwise the system prompt that deletes it once the user agrees.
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
