// Stand-in for the IM UI kit's runtime permission helpers.
package io.rong.imkit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {
    private static final int DEFAULT_REQUEST = 100;

    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        return missing(context, permissions).isEmpty();
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, DEFAULT_REQUEST);
    }

    /** True when all are granted already; otherwise asks for the missing ones and returns false. */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        List<String> missing = missing(fragment.getContext(), permissions);
        if (missing.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** Tells the user which permissions were refused. */
    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (grantResults == null || i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String name = permissions[i];
                sb.append(name.substring(name.lastIndexOf('.') + 1)).append('\n');
            }
        }
        if (sb.length() == 0) {
            return;
        }
        new AlertDialog.Builder(context).setMessage(sb.toString().trim()).setPositiveButton(android.R.string.ok, null).show();
    }
}
