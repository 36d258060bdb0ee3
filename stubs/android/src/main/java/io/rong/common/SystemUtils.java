// Stand-in for the IM client library's SystemUtils, written from its callers.
package io.rong.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class SystemUtils {
    /** Name of the process this code runs in. */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) if (p.pid == Process.myPid()) return p.processName;
        }
        return context.getPackageName();
    }
}
