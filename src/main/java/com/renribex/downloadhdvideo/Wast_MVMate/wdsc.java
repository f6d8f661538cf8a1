package com.renribex.downloadhdvideo.Wast_MVMate;

import android.app.Activity;

/**
 * Short names for PermissionRequest: a = request, b = onGranted, c = onDenied.
 */
public class wdsc extends PermissionRequest {

    public wdsc(String[] permissions, Runnable action, int requestCode) {
        super(permissions, action, requestCode);
    }

    public void a(Activity activity) {
        request(activity);
    }

    public void b(Activity activity) {
        onGranted(activity);
    }

    public void c(Activity activity) {
        onDenied(activity);
    }
}
