package cn.rongcloud.sealmeeting.util;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of a meeting screen.
 */
public class BarUtil {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Hiding puts the window in full screen; showing clears that again.
     */
    public static void setStatusBarVisibility(Activity activity, boolean visibility) {
        if (visibility) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
