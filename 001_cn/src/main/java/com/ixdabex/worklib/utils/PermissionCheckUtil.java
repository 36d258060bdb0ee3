/*
 * Wraps permission checks and requests for activities and fragments; the check stops at the first
 * permission not granted.
 */
package com.ixdabex.worklib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }
        // Returns true only when every permission is granted, so an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Results come back to the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 结果回到 fragment 的 onRequestPermissionsResult
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
