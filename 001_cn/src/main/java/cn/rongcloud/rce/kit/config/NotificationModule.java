/*
 * Cancels every notification this app has posted, through the system NotificationManager; when
 * that service comes back null, nothing is cancelled.
 */
package cn.rongcloud.rce.kit.config;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 应用的消息通知：退出登录时清掉已显示的通知，桌面角标随之清零
 */
public class NotificationModule {

    public static void removeCount(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
