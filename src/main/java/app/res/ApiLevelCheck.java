package app.res;

import android.os.Build;

/**
 * Android version checks.
 */
public abstract class ApiLevelCheck {

    public static boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= 34;
    }

    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Android 11 and later, where storage is scoped. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
