/*
 * Handles the app's storage permission requests. It picks the permission that fits the platform
 * level reported by ApiLevelCheck, shows a hand-built rationale dialog or asks the system
 * directly, and routes the system's answers to a PermissionResultListener. All state is static:
 * appName and the rationale texts, the code of the last single request, and the types sent in the
 * last batch request. Batch results are matched to those types by index, while single results are
 * interpreted through the stored code. Granted storage results start AppStartupCheck unless it has
 * already started.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.res.ApiLevelCheck;

import ads.AppStartupCheck;

import java.util.ArrayList;

public abstract class PermissionManager {
    private static String notificationRationale;

    /**
     * Code of the last single request: 0 write storage, 1 read external storage, 5 media images,
     * 11 user-selected visual media plus media images, 9 notifications, 6 microphone.
     * showRationaleDialog uses it to pick the permission, and code-33 results are read through it
     * again, so it must not change between a request and its answer.
     */
    private static int requestCode;

    /**
     * Types asked for by the last batch request, in the same order as the permission array that
     * was sent. It is null until startPermissionFlow first runs and is replaced by a fresh list on
     * each run.
     */
    private static ArrayList pendingPermissions;

    /**
     * Set to true at the top of requestStoragePermission and startPermissionFlow. While it is
     * false, hasAllPermissions reports true without checking anything.
     */
    private static boolean enabled;

    private static String storageRationale;

    /**
     * This default name is used in the rationale texts until startPermissionFlow replaces it. It
     * is also the title of the settings dialog.
     */
    private static String appName = "Photo Bubbles Live Wallpaper";

    private static String micRationale = "To use this feature please allow " + PermissionManager.appName + " to use your phone micro phone";

    static {
        // The first texts are built from the default appName. refreshRationaleMessages rebuilds
        // them with slightly different capitalisation once appName changes.
        PermissionManager.storageRationale = "To Use this feature, please allow " + PermissionManager.appName + " to Access Storage";
        PermissionManager.notificationRationale = "To Use this feature, please allow " + PermissionManager.appName + " to send notifications";
    }

    /**
     * Checks the storage permission for the platform level and either calls callback.onGranted()
     * at once, or records a request code and hands off to showRationaleDialog. On that second path
     * the callback is never called, so a later grant reaches the caller only through
     * onRequestPermissionsResult. A checkSelfPermission value of 0 means granted.
     */
    public static void requestStoragePermission(final Activity activity, final PermissionGrantedCallback callback) {
        PermissionManager.enabled = true;
        if (ApiLevelCheck.isAndroid14OrLater()) {
            // On this level either permission is enough, and a request goes out only when both are
            // missing. Example: READ_MEDIA_IMAGES denied but READ_MEDIA_VISUAL_USER_SELECTED
            // granted leads straight to onGranted().
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                // Code 11 makes showRationaleDialog ask for READ_MEDIA_VISUAL_USER_SELECTED and
                // READ_MEDIA_IMAGES together.
                PermissionManager.requestCode = 11;
                showRationaleDialog(activity, PermissionManager.requestCode, PermissionManager.storageRationale);
            }
            else {
                callback.onGranted();
            }
        }
        else if (ApiLevelCheck.isAndroid13OrLater()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                PermissionManager.requestCode = 5;
                showRationaleDialog(activity, PermissionManager.requestCode, PermissionManager.storageRationale);
            }
            else {
                callback.onGranted();
            }
        }
        else if (ApiLevelCheck.isScopedStorage()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                PermissionManager.requestCode = 1;
                showRationaleDialog(activity, PermissionManager.requestCode, PermissionManager.storageRationale);
            }
            else {
                callback.onGranted();
            }
        }
        else if (!PermissionManager.enabled || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            callback.onGranted();
        }
        else {
            PermissionManager.requestCode = 0;
            showRationaleDialog(activity, PermissionManager.requestCode, PermissionManager.storageRationale);
        }
    }

    /**
     * Stores appName and rebuilds the texts. It then gathers into pendingPermissions every storage
     * permission for the platform level that is still worth asking for, and sends them in one
     * request. Where the permission is already held, AppStartupCheck.start runs directly instead.
     */
    public static void startPermissionFlow(final Activity activity, final String appName) {
        PermissionManager.appName = appName;
        refreshRationaleMessages();
        PermissionManager.enabled = true;
        PermissionManager.pendingPermissions = new ArrayList();
        if (!PermissionManager.enabled) {
            AppStartupCheck.start(activity);
            return;
        }
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // first_time defaults to true, so a fresh install counts as the first run. It is cleared
        // at the end of this method.
        final boolean firstTime = defaultSharedPreferences.getBoolean("first_time", true);
        // A missing permission is requested only on the first run or while a rationale may still be shown
        if (ApiLevelCheck.isAndroid14OrLater()) {
            // Both media permissions are considered only when neither is granted; if either is
            // granted, the outer else starts AppStartupCheck. READ_13 is added before READ_14, and
            // that order carries through to the permission array and to the result indexes.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") != 0) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_IMAGES")) {
                        PermissionManager.pendingPermissions.add(PermissionType.READ_13);
                    }
                }
                else {
                    AppStartupCheck.start(activity);
                }
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") != 0) {
                    if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                        PermissionManager.pendingPermissions.add(PermissionType.READ_14);
                    }
                }
                else {
                    AppStartupCheck.start(activity);
                }
            }
            else {
                AppStartupCheck.start(activity);
            }
        }
        else if (ApiLevelCheck.isAndroid13OrLater()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_IMAGES")) {
                    PermissionManager.pendingPermissions.add(PermissionType.READ_13);
                }
            }
            else {
                AppStartupCheck.start(activity);
            }
        }
        else if (ApiLevelCheck.isScopedStorage()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                    PermissionManager.pendingPermissions.add(PermissionType.READ);
                }
            }
            else {
                AppStartupCheck.start(activity);
            }
        }
        else if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionManager.pendingPermissions.add(PermissionType.WRITE);
            }
        }
        else {
            AppStartupCheck.start(activity);
        }
        // One system request covers all collected types, and an empty list sends nothing.
        if (PermissionManager.pendingPermissions.size() > 0) {
            requestMissingPermissions(activity, PermissionManager.pendingPermissions);
        }
        // first_time is cleared only after the request, so later runs ask only while
        // shouldShowRequestPermissionRationale is true. apply() writes asynchronously.
        if (firstTime) {
            defaultSharedPreferences.edit().putBoolean("first_time", false).apply();
        }
    }

    /**
     * Reports true when enabled is false or when the single permission checked for the platform
     * level is granted. Unlike requestStoragePermission it never looks at
     * READ_MEDIA_VISUAL_USER_SELECTED. Before either flow method has run, enabled is false and the
     * answer is true.
     */
    public static boolean hasAllPermissions(final Activity activity) {
        if (ApiLevelCheck.isAndroid13OrLater()) {
            return !PermissionManager.enabled || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == 0;
        }
        if (ApiLevelCheck.isScopedStorage()) {
            return !PermissionManager.enabled || ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0;
        }
        return !PermissionManager.enabled || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Not Now only closes the dialog and shows message as a toast. No request is made and no
     * listener is called.
     */
    private static void onNotNowClicked(final Dialog dialog, final Activity activity, final String message, final View view) {
        dialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismissal sits in try and the retry in finally, so the delayed request is posted even if
     * dismiss throws. new Handler() binds to the calling thread's Looper, and the request runs 100
     * ms later on that thread, after the dialog is gone.
     */
    private static void onContinueClicked(final Dialog dialog, final int code, final Activity activity, final String permission, final String secondPermission, final View view) {
        try {
            dialog.dismiss();
        }
        finally {
            new Handler().postDelayed(new PermissionRetryRunnable(code, activity, permission, secondPermission), 100L); }}

    /**
     * Called after appName changes, so all three texts name the new app. The wording differs
     * slightly from the static initializer's.
     */
    private static void refreshRationaleMessages() {
        PermissionManager.storageRationale = "To use this feature, please allow " + PermissionManager.appName + " to Access storage";
        PermissionManager.notificationRationale = "To use this feature, please allow " + PermissionManager.appName + " to send notifications";
        PermissionManager.micRationale = "To use this feature please allow " + PermissionManager.appName + " to use your phone micro phone";
    }

    // Request code 34 answers the batch request of pending permissions, 33 a single request from the rationale dialog
    public static void onRequestPermissionsResult(final Activity activity, final int code, final String[] permissions, final int[] grantResults, final PermissionResultListener permissionResultListener) {
        if (grantResults.length == 0) {
            return;
        }
        if (code == 34) {
            try {
                // permissions[i] and pendingPermissions.get(i) line up because
                // requestMissingPermissions built the array in list order. Only granted entries
                // (0) trigger callbacks, and denied ones pass without any action. Example: a batch
                // of READ_13 then READ_14 with results {0, -1} calls onPermissionGranted(READ_13)
                // once.
                for (int i = 0; i < permissions.length; ++i) {
                    final PermissionType permissionType = (PermissionType)PermissionManager.pendingPermissions.get(i);
                    final int result = grantResults[i];
                    if (result == 0) {
                        permissionResultListener.onPermissionGranted(permissionType);
                        // The started flag keeps AppStartupCheck from starting twice when several
                        // entries are granted.
                        if (!AppStartupCheck.started) {
                            AppStartupCheck.start(activity);
                        }
                    }
                    else if (result == 0 && (permissionType == PermissionType.WRITE || permissionType == PermissionType.READ || permissionType == PermissionType.READ_13 || permissionType == PermissionType.READ_14) && !AppStartupCheck.started) {
                        AppStartupCheck.start(activity);
                    }
                }
            }
            catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                if (grantResults.length == 1) {
                    if (grantResults[0] == 0) {
                        if (ApiLevelCheck.isAndroid14OrLater()) {
                            permissionResultListener.onPermissionGranted(PermissionType.READ_14);
                        }
                        else if (ApiLevelCheck.isAndroid13OrLater()) {
                            permissionResultListener.onPermissionGranted(PermissionType.READ_13);
                        }
                        else if (ApiLevelCheck.isScopedStorage()) {
                            permissionResultListener.onPermissionGranted(PermissionType.READ);
                        }
                        else {
                            permissionResultListener.onPermissionGranted(PermissionType.WRITE);
                        }
                    }
                }
                else if (grantResults.length == 2) {
                    if (grantResults[0] == 0) {
                        if (ApiLevelCheck.isAndroid14OrLater()) {
                            permissionResultListener.onPermissionGranted(PermissionType.READ_14);
                        }
                        else if (ApiLevelCheck.isAndroid13OrLater()) {
                            permissionResultListener.onPermissionGranted(PermissionType.READ_13);
                        }
                        else if (ApiLevelCheck.isScopedStorage()) {
                            permissionResultListener.onPermissionGranted(PermissionType.READ);
                        }
                        else {
                            permissionResultListener.onPermissionGranted(PermissionType.WRITE);
                        }
                    }
                }
                else if (grantResults.length == 3 && grantResults[0] == 0) {
                    if (ApiLevelCheck.isAndroid14OrLater()) {
                        permissionResultListener.onPermissionGranted(PermissionType.READ_14);
                    }
                    else if (ApiLevelCheck.isAndroid13OrLater()) {
                        permissionResultListener.onPermissionGranted(PermissionType.READ_13);
                    }
                    else if (ApiLevelCheck.isScopedStorage()) {
                        permissionResultListener.onPermissionGranted(PermissionType.READ);
                    }
                    else {
                        permissionResultListener.onPermissionGranted(PermissionType.WRITE);
                    }
                }
            }
        }
        else if (code == 33) {
            // Only the first result is read. For code 11 that is READ_MEDIA_VISUAL_USER_SELECTED,
            // and the READ_MEDIA_IMAGES result in the second slot is not consulted.
            final int result = grantResults[0];
            if (result == 0) {
                // The meaning comes from the stored requestCode, not from permissions[]. Codes 11,
                // 5 and 1 report onReadStorageGranted and 0 reports onWriteStorageGranted, each
                // also starting AppStartupCheck once, while 9 and 6 only notify the listener.
                // Example: requestCode 5 with grantResults {0} calls onReadStorageGranted.
                final int requestCode = PermissionManager.requestCode;
                if (requestCode == 11) {
                    permissionResultListener.onReadStorageGranted();
                    if (!AppStartupCheck.started) {
                        AppStartupCheck.start(activity);
                    }
                }
                else if (requestCode == 5) {
                    permissionResultListener.onReadStorageGranted();
                    if (!AppStartupCheck.started) {
                        AppStartupCheck.start(activity);
                    }
                }
                else if (requestCode == 1) {
                    permissionResultListener.onReadStorageGranted();
                    if (!AppStartupCheck.started) {
                        AppStartupCheck.start(activity);
                    }
                }
                else if (requestCode == 0) {
                    permissionResultListener.onWriteStorageGranted();
                    if (!AppStartupCheck.started) {
                        AppStartupCheck.start(activity);
                    }
                }
                else if (requestCode == 9) {
                    permissionResultListener.onNotificationGranted();
                }
                else if (requestCode == 6) {
                    permissionResultListener.onMicrophoneGranted();
                }
            }
            else if (result == -1) {
                // If the system would still show a rationale after this denial, only a toast
                // follows. Storage codes 0, 1, 5 and 11 keep the default storage text, 6 and 9 get
                // their own, and any other code shows nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    final int requestCode2 = PermissionManager.requestCode;
                    String s = "Sorry..please allow storage permission in app settings";
                    if (requestCode2 != 0 && requestCode2 != 1 && requestCode2 != 5) {
                        if (requestCode2 != 6) {
                            if (requestCode2 != 9) {
                                if (requestCode2 != 11) {
                                    s = null;
                                }
                            }
                            else {
                                s = "please allow to send notifications in app settings";
                            }
                        }
                        else {
                            s = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
                        }
                    }
                    if (s != null) {
                        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // With no rationale to show after a denial, showSettingsDialog points the user
                    // to app settings. Code 0 uses one storage text, codes 1, 5 and 11 share
                    // another, 6 and 9 have their own, and any other code returns without a
                    // dialog.
                    final int requestCode3 = PermissionManager.requestCode;
                    if (requestCode3 != 0) {
                        if (requestCode3 != 1 && requestCode3 != 5) {
                            if (requestCode3 == 6) {
                                showSettingsDialog(activity, "You need to allow Access to Phone Micro Phone to use this feature ");
                                return;
                            }
                            if (requestCode3 == 9) {
                                showSettingsDialog(activity, "You need to allow to send notification to use this feature");
                                return;
                            }
                            if (requestCode3 != 11) {
                                return;
                            }
                        }
                        showSettingsDialog(activity, "You need to allow Access to Storage to use this feature in this App");
                    }
                    else {
                        showSettingsDialog(activity, "You need to allow Access to Storage to use this feature");
                    }
                }
            }
        }
    }

    /**
     * Each PermissionType becomes its manifest permission string at the same index, and all are
     * sent in one request under code 34. Example: [READ_13, READ_14] becomes {READ_MEDIA_IMAGES,
     * READ_MEDIA_VISUAL_USER_SELECTED}.
     */
    private static void requestMissingPermissions(final Activity activity, final ArrayList list) {
        if (list.size() > 0) {
            final String[] array = new String[list.size()];
            for (int i = 0; i < array.length; ++i) {
                final PermissionType permissionType = (PermissionType)list.get(i);
                if (permissionType == PermissionType.READ) {
                    array[i] = "android.permission.READ_EXTERNAL_STORAGE";
                }
                else if (permissionType == PermissionType.READ_13) {
                    array[i] = "android.permission.READ_MEDIA_IMAGES";
                }
                else if (permissionType == PermissionType.WRITE) {
                    array[i] = "android.permission.WRITE_EXTERNAL_STORAGE";
                }
                else if (permissionType == PermissionType.READ_14) {
                    array[i] = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
                }
            }
            ActivityCompat.requestPermissions(activity, array, 34);
        }
    }

    /**
     * context must be an Activity, since it is cast without a check. The code picks the permission
     * and the Not Now toast text. Code 1 keeps READ_EXTERNAL_STORAGE and the storage text, while
     * 5, 0 and 11 change only the permission, with 11 adding READ_MEDIA_IMAGES as a second one.
     * Codes 9 and 6 change both, and any other code keeps READ_EXTERNAL_STORAGE with an empty
     * text.
     */
    private static void showRationaleDialog(final Context context, final int code, final String rationale) {
        final Activity activity = (Activity)context;
        String message = "Sorry..please allow storage permission in app settings";
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        String secondPermission = null;
        if (code != 1) {
            if (code == 5) {
                permission = "android.permission.READ_MEDIA_IMAGES";
            }
            else if (code == 0) {
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            }
            else if (code == 9) {
                permission = "android.permission.POST_NOTIFICATIONS";
                message = "please allow to send notifications in app settings";
            }
            else if (code == 6) {
                permission = "android.permission.RECORD_AUDIO";
                message = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
            }
            else if (code == 11) {
                permission = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
                secondPermission = "android.permission.READ_MEDIA_IMAGES";
            }
            else {
                message = "";
            }
        }
        // The custom dialog appears only when the platform says a rationale should be shown;
        // otherwise the system prompt is requested directly under code 33. For code 11 the check
        // uses only READ_MEDIA_VISUAL_USER_SELECTED.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            final Dialog dialog = new Dialog(activity);
            // Must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            final LinearLayout contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setBackgroundColor(Color.WHITE);
            // The dialog body is this padded vertical layout, with the rationale text on top and a
            // horizontal row of two buttons below it.
            final LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setPadding(20, 20, 20, 20);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 10);
            final TextView contentTextView = new TextView(activity);
            contentTextView.setLayoutParams(layoutParams);
            contentTextView.setTextColor(Color.BLACK);
            contentTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(contentTextView);
            final LinearLayout linearLayout2 = new LinearLayout(activity);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.setBackgroundColor(Color.WHITE);
            // A weightSum of 2, with width 0 and weight 1 on each button, splits the row into
            // equal halves.
            linearLayout2.setWeightSum(2.0f);
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(0, 30, 0, 30);
            linearLayout2.setLayoutParams(layoutParams2);
            final TextView notNowTextView = new TextView(activity);
            notNowTextView.setText("Not Now");
            notNowTextView.setTextSize(20.0f);
            notNowTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            notNowTextView.setTextColor(Color.parseColor("#009688"));
            notNowTextView.setGravity(Gravity.CENTER);
            notNowTextView.setTypeface(Typeface.DEFAULT_BOLD);
            linearLayout2.addView(notNowTextView);
            final TextView continueTextView = new TextView(activity);
            continueTextView.setText("Continue");
            continueTextView.setTextSize(20.0f);
            continueTextView.setTypeface(Typeface.DEFAULT_BOLD);
            continueTextView.setGravity(Gravity.CENTER);
            continueTextView.setTextColor(Color.parseColor("#009688"));
            continueTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            linearLayout2.addView(continueTextView);
            linearLayout.addView(linearLayout2);
            dialog.setContentView(linearLayout);
            // The rationale argument fills the dialog body. message is used only for the Not Now
            // toast.
            contentTextView.setText(rationale);
            // These are copied into final locals because the lambdas capture them, and message and
            // permission are reassigned above.
            final String notNowMessage = message;
            notNowTextView.setOnClickListener(view -> onNotNowClicked(dialog, activity, notNowMessage, view));
            final String firstPermission = permission;
            final String otherPermission = secondPermission;
            continueTextView.setOnClickListener(view -> onContinueClicked(dialog, code, activity, firstPermission, otherPermission, view));
            dialog.show();
        }
        else if (code == 11) {
            // Code 11 asks for both permissions together, as PermissionRetryRunnable does on the
            // Continue path.
            ActivityCompat.requestPermissions(activity, new String[] { permission, secondPermission }, 33);
        }
        else {
            ActivityCompat.requestPermissions(activity, new String[] { permission }, 33);
        }
    }

    /**
     * OK opens the app's settings screen. Cancel has no listener and only closes the dialog, which
     * is titled with appName.
     */
    private static void showSettingsDialog(final Activity activity, final String message) {
        new AlertDialog.Builder(activity).setMessage(message).setTitle(PermissionManager.appName).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                openAppSettings(activity);
            }
        }).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Opens the system app-details screen for this package in a new task that is kept out of
     * history and recents, then shows a toast prompting the next step. A null activity does
     * nothing.
     */
    private static void openAppSettings(final Activity activity) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        // The package: URI selects which app's details page opens.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        Toast.makeText(activity, "Click on Permissions", Toast.LENGTH_SHORT).show();
    }

    /**
     * requestStoragePermission calls this only when the permission is already held.
     */
    public interface PermissionGrantedCallback
    {
        void onGranted();
    }

    /**
     * Kinds used by the batch flow, which requestMissingPermissions converts as follows: READ to
     * READ_EXTERNAL_STORAGE, READ_13 to READ_MEDIA_IMAGES, WRITE to WRITE_EXTERNAL_STORAGE, and
     * READ_14 to READ_MEDIA_VISUAL_USER_SELECTED.
     */
    public enum PermissionType
    {
        READ,
        READ_13,
        WRITE,
        READ_14;
    }

    /**
     * onPermissionGranted receives batch results. The other four methods receive single-request
     * results, chosen through the stored request code.
     */
    public interface PermissionResultListener
    {
        void onReadStorageGranted();

        void onWriteStorageGranted();

        void onPermissionGranted(PermissionType p0);

        void onNotificationGranted();

        void onMicrophoneGranted();
    }
}
