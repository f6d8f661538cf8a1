package com.renribex.downloadhdvideo.Wast_MVMate;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs an action once the permissions are granted, asking for them with the request code when
 * they are not. The caller hands the answer on to onGranted or onDenied.
 */
public class PermissionRequest {
    private final String[] permissions;
    private final Runnable action;
    private final int requestCode;

    public PermissionRequest(String[] permissions, Runnable action, int requestCode) {
        this.permissions = permissions;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void request(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        action.run();
    }

    public void onGranted(Activity activity) {
        action.run();
    }

    public void onDenied(Activity activity) {
        Toast.makeText(activity, "Permission denied. Please allow storage access to go on.", Toast.LENGTH_LONG).show();
    }
}
