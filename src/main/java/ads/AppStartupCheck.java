package ads;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Start-up work once storage is allowed: sets where the house ads of the exit page are kept.
 * Fetching them from ExitActivity.ADS_URL is the ads service's job, which is not rebuilt here.
 */
public class AppStartupCheck {

    public static boolean started;
    public static String adsFilePath;
    public static String closeFilePrefix;
    public static boolean adsSaved;

    public static void start(Activity activity) {
        started = true;
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? activity.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        adsFilePath = root.getAbsolutePath() + "/.Vendor/ads/ads.json";
        closeFilePrefix = root.getAbsolutePath() + "/.Vendor/ads/close_";
    }
}
