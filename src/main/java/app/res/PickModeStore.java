package app.res;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralrodor.photo.editor.activities.StartActivity.PickerOrigin;

/**
 * Keeps what the photo picker was opened for, in the default preferences under the given key.
 */
public abstract class PickModeStore {

    public static void save(Context context, PickerOrigin mode, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, mode.name()).apply();
    }

    /** START until another mode is saved. */
    public static PickerOrigin get(Context context, String key) {
        return PickerOrigin.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, PickerOrigin.START.name()));
    }
}
