// Stand-in for the push library's RongPushClient, written from its callers.
package io.rong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongPushClient {
    /** Conversation kinds a push can be about. */
    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system"), APP_PUBLIC_SERVICE("app_public_service"), PUBLIC_SERVICE("public_service"),
        ENCRYPTED("encrypted");
        private final String name;

        ConversationType(String name) { this.name = name; }

        public String getName() { return name; }
    }

    private static final String CHANNEL = "im_push";
    private static PushEventListener pushEventListener;

    /** The app's listener, asked about each push this library delivers before its default handling. */
    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }

    public static PushEventListener getPushEventListener() {
        return pushEventListener;
    }

    /**
     * Shows a push as a system notification; tapping it broadcasts MESSAGE_CLICKED with the push
     * to this app's push receiver.
     */
    public static void sendNotification(Context context, PushNotificationMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Intent click = new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(context.getPackageName())
                .putExtra("pushType", PushType.RONG.getName()).putExtra("message", message).putExtra(PushMessageReceiver.EXTRA_FROM_SERVICE, true);
        int id = (message.getObjectName() + "|" + message.getTargetId()).hashCode();
        PendingIntent pi = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        b.setContentTitle(message.getPushTitle()).setContentText(message.getPushContent()).setContentIntent(pi).setAutoCancel(true)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setWhen(message.getReceivedTime() > 0 ? message.getReceivedTime() : System.currentTimeMillis());
        nm.notify(id, b.build());
    }

    /** Records that a push was opened (kept in the log: this stand-in has no push statistics server). */
    public static void recordNotificationEvent(PushNotificationMessage message, PushType pushType) {
        Log.i("RongPushClient", "notification opened: " + message.getPushId() + " via " + pushType.getName());
    }

    /** Records that a vendor push opened the app through the given intent. */
    public static void recordHWNotificationEvent(Intent intent) {
        // This stub only writes the intent's data to the log and reports nothing, like
        // recordNotificationEvent above; the library's method records the open with its push
        // statistics.
        Log.i("RongPushClient", "vendor notification opened: " + intent.getData());
    }
}
