/*
 * Deferred request posted by the Continue button of PermissionManager's rationale dialog. It
 * re-asks under code 33, so the answer goes through the single-request branch of
 * onRequestPermissionsResult.
 */
package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

class PermissionRetryRunnable implements Runnable
{
    final int code;
    
    final Activity activity;
    
    final String permission;
    
    final String secondPermission;

    
    @Override
    public void run() {
        // Code 11 asks for both stored permissions together, and every other code asks only for
        // the first.
        if (this.code == 11) {
            ActivityCompat.requestPermissions(this.activity, new String[] { this.permission, this.secondPermission }, 33);
        }
        else {
            ActivityCompat.requestPermissions(this.activity, new String[] { this.permission }, 33);
        }
    }

    PermissionRetryRunnable(int code, Activity activity, String permission, String secondPermission) {
        this.code = code;
        this.activity = activity;
        this.permission = permission;
        this.secondPermission = secondPermission;
    }
}
