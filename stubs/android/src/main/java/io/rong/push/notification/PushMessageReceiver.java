// Stand-in for the push library's PushMessageReceiver, written from its callers.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;

/**
 * Receives push broadcasts (a push arrived, a push notification was tapped, a vendor push channel
 * changed state) and hands them to the app's overrides; when an override does not take a push,
 * an arrived one is shown as a notification and a tapped one opens its conversation.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushType type = PushType.getType(intent.getStringExtra("pushType"));
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(type, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
        } else if (message == null) {
            return;
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            if (!onNotificationMessageArrived(context, type, message)) RongPushClient.sendNotification(context, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            if (!onNotificationMessageClicked(context, type, message)) openConversation(context, message);
        }
    }

    private static void openConversation(Context context, PushNotificationMessage message) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon();
        if (message.getConversationType() != null && message.getTargetId() != null) {
            b.appendPath("conversation").appendPath(message.getConversationType().getName()).appendQueryParameter("targetId", message.getTargetId());
        } else {
            b.appendPath("conversationlist");
        }
        b.appendQueryParameter("isFromPush", "true");
        Intent i = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (i.resolveActivity(context.getPackageManager()) == null) {
            i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (i == null) return;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /** A push arrived; true when the app showed it itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** A push notification was tapped; true when the app handled it itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {}
}
