/*
 * Helpers for runtime permissions: checking grant results, asking only for the permissions still
 * missing, showing a non-cancelable confirm dialog, and building a readable list of permission
 * names. All methods are static, and the private constructor keeps the class from being created.
 */
package io.rongcloud.moment.kit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.rongcloud.moment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查、申请与提示。
 */
public class CheckPermissionUtils {

    private CheckPermissionUtils() {
    }

    /**
     * True only when every result is granted; an empty array gives true.
     */
    public static boolean allPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is held; otherwise asks for the missing ones with requestCode and
     * returns false.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Example: with CAMERA granted and a storage permission not granted, only the storage
            // permission is asked for and false is returned; the answer arrives in the activity's
            // onRequestPermissionsResult with requestCode.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void showPermissionAlert(Context context, String content, DialogInterface.OnClickListener listener) {
        // The same listener gets both buttons and tells them apart by its which argument; the
        // dialog cannot be dismissed without a choice.
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(R.string.rc_moment_confirm, listener)
                .setNegativeButton(R.string.rc_moment_cancel, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * The permissions' labels as the system names them, one per line after the first.
     */
    public static String getNotGrantedPermissionMsg(Context context, List<String> permissions) {
        PackageManager manager = context.getPackageManager();
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            // The fallback label is the text after the last dot, e.g. CAMERA for
            // android.permission.CAMERA; a non-empty system label replaces it.
            String label = permission.substring(permission.lastIndexOf('.') + 1);
            try {
                PermissionInfo info = manager.getPermissionInfo(permission, 0);
                CharSequence name = info.loadLabel(manager);
                if (name != null && name.length() > 0) {
                    label = name.toString();
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // an unknown permission keeps its constant name
            }
            // Labels already in the text are skipped, so permissions sharing a label are listed
            // once; the match is by substring, so a label contained in an earlier one is skipped
            // too.
            if (builder.indexOf(label) < 0) {
                builder.append(builder.length() > 0 ? "\n" : "").append(label);
            }
        }
        return builder.toString();
    }
}
