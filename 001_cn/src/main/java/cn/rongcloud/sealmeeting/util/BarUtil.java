package cn.rongcloud.sealmeeting.util;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of a meeting screen.
 */
public class BarUtil {
    /**
     * Nothing to set up; kept for the application's start-up call.
     */
    public static void init(Application app) {
    }

    /**
     * Hiding puts the window in full screen; showing clears that again.
     */
    public static void setStatusBarVisibility(Activity activity, boolean visibility) {
        if (visibility) {
            // Only the full-screen flag is touched; other window flags set elsewhere stay as they
            // are.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
