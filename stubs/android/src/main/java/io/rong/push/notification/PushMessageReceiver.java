// Stand-in for the push library's PushMessageReceiver, written from its callers.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.platform.PushAdapter;

/**
 * Receives push broadcasts (a push arrived, a push notification was tapped, a vendor push channel
 * changed state). For a push this library delivers, the app's handler (PushAdapter.setHandler) is
 * asked first, then the app's push event listener (RongPushClient.setPushEventListener), then the
 * app's overrides here; a push the app broadcasts again goes to the overrides only. An arrived push
 * is shown as a notification unless the listener (or, without one, the override) says the app shows
 * it itself; a tapped one opens its conversation unless the app opened something itself.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    /** Marks the broadcasts this library sends itself. */
    public static final String EXTRA_FROM_SERVICE = "io.rong.push.extra.FROM_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushType type = PushType.getType(intent.getStringExtra("pushType"));
        PushNotificationMessage message = intent.getParcelableExtra("message");
        boolean fromService = intent.getBooleanExtra(EXTRA_FROM_SERVICE, false);
        PushAdapter.Handler handler = fromService ? PushAdapter.getHandler() : null;
        if (handler != null && handler.handlePushIntent(type, context, intent)) return;
        PushEventListener listener = fromService ? RongPushClient.getPushEventListener() : null;
        if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            if (listener != null) listener.onThirdPartyPushState(type, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
            onThirdPartyPushState(type, intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
        } else if (message == null) {
            return;
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            boolean appShows = listener != null && listener.preNotificationMessageArrived(context, type, message);
            boolean receiverShows = onNotificationMessageArrived(context, type, message);
            if (listener != null ? !appShows : !receiverShows) {
                RongPushClient.sendNotification(context, message);
                if (listener != null) listener.afterNotificationMessageArrived(context, type, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            if (listener != null && listener.onNotificationMessageClicked(context, type, message)) return;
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
