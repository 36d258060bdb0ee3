/*
 * Shows short or long toasts from resource ids or strings, posting each one to the UI thread
 * through ThreadManager. init must supply the Context before any toast is shown.
 */
package cn.rongcloud.common.util;

import android.content.Context;
import android.widget.Toast;

import cn.rongcloud.common.manager.ThreadManager;

public class ToastUtil {
    private static Context context;
    private static Toast lastToast;

    public static void init(Context context) {
        ToastUtil.context = context;
    }

    public static void showToast(int resId) {
        ToastUtil.showToast(context.getResources().getString(resId));
    }

    public static void showToast(String message) {
        toastShort(message, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int resId) {
        ToastUtil.showToastLong(context.getResources().getString(resId));
    }

    public static void showToastLong(String message) {
        toastShort(message, Toast.LENGTH_LONG);
    }

    /**
     * Serves both short and long toasts through the duration argument. A null or empty message is
     * dropped inside the posted task, so no toast appears for it.
     */
    private static void toastShort(final String message, final int duration) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (null != message && !message.isEmpty()) {
                    Toast.makeText(context, message, duration).show();
                }
            }
        });
    }
}
