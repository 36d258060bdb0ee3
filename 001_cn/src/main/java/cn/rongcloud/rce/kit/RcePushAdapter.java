package cn.rongcloud.rce.kit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.RCEMultiClientActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.platform.PushAdapter;

public class RcePushAdapter implements PushAdapter.Handler {


    private static final String TAG = "RcePushAdapter";


    @Override
    public boolean handlePushIntent(PushType pushType, Context context, Intent intent) {
        RongLog.d(TAG, "onReceive.action:" + intent.getAction());
        // Without an action none of the action comparisons below can match, so the intent is
        // reported as unhandled (false).
        if (intent.getAction() == null) {
            RongLog.e(TAG, "the intent action is null, return directly. ");
            return false;
        }
        intent.getIntExtra("left", 0);


        // Only the third-party push state action may arrive without a message; any other action
        // with no message is rejected here.
        PushNotificationMessage pushNotificationMessage = intent.getParcelableExtra("message");
        if (pushNotificationMessage == null && !intent.getAction().equals("io.rong.push.intent.THIRD_PARTY_PUSH_STATE")) {
            RongLog.e(TAG, "message is null. Return directly!");
            return false;
        }
        // Only the clicked action is acted on; arrived and push state intents reach the else
        // branch and return false.
        if (intent.getAction().equals("io.rong.push.intent.MESSAGE_CLICKED")) {
            // A click event is recorded only for a message with a non-empty push id that came
            // through the RONG or GOOGLE_FCM push type; clicks from other push types are not
            // recorded.
            if (pushNotificationMessage != null && !TextUtils.isEmpty(pushNotificationMessage.getPushId()) && (PushType.RONG.equals(pushType) || PushType.GOOGLE_FCM.equals(pushType))) {
                RongPushClient.recordNotificationEvent(pushNotificationMessage, pushType);
            }
            // A VoIP message that was broadcast to the call receiver ends handling with true and
            // skips navigation. A VoIP message with no registered receiver makes
            // handleVoIPNotification return false and goes on to normal click navigation.
            if (pushNotificationMessage == null || handleVoIPNotification(context, pushNotificationMessage, intent.getAction())) {
                return true;
            }
            handleNotificationClickEvent(context, pushType, pushNotificationMessage);
            return true;
        } else {
            return false;
        }


    }


    /**
     * Pin and MultiClient messages are handled first and stop here. Otherwise a deep link is built
     * and started as a new task, and any exception on the way, for example no activity matching
     * the link, falls back to goDefaultActivity.
     */
    private void handleNotificationClickEvent(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        RongLog.e(TAG, "onNotificationMessageClicked");
        try {
            if (onClickNotificationBusiness(context, pushNotificationMessage)) {
                return;
            }
            String packageName = context.getPackageName();
            Uri.Builder uriBuilder = Uri.parse("rong://" + packageName).buildUpon();


            RongLog.d(TAG, "onNotificationMessageClicked: start Custom activity :" + pushNotificationMessage.getIntent());
            // When the message has no target id the sender id is used instead, so the conversation
            // route can still be taken.
            String targetId = pushNotificationMessage.getTargetId();
            String objectName = "";
            if (TextUtils.isEmpty(pushNotificationMessage.getTargetId())) {
                targetId = pushNotificationMessage.getSenderId();
            }
            // Despite its name, objectName receives the conversation type's name, which becomes
            // the path segment after conversation.
            if (pushNotificationMessage.getConversationType() != null && !TextUtils.isEmpty(pushNotificationMessage.getConversationType().getName())) {
                objectName = pushNotificationMessage.getConversationType().getName();
            }
            Uri uri;
            boolean isFromOfflineMessage = false;
            PushNotificationMessage.PushSourceType sourceType = pushNotificationMessage.getSourceType();
            // isFromPush is "true" only for offline and admin sources and "false" for every other
            // source type. An exception thrown while reading the source is caught below and turned
            // into the fallback broadcast.
            if (sourceType.equals(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE) || sourceType.equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
                isFromOfflineMessage = true;
            }
            String isFromPush;
            if (isFromOfflineMessage) {
                isFromPush = "true";
            } else {
                isFromPush = "false";
            }
            if (pushNotificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
                RongLog.e(TAG, " push in sourceType is fromAdmin ");
                uriBuilder.appendPath("push_message")
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("pushContent", pushNotificationMessage.getPushContent())
                        .appendQueryParameter("pushData", pushNotificationMessage.getPushData())
                        .appendQueryParameter("extra", pushNotificationMessage.getExtra())
                        .appendQueryParameter("isFromPush", isFromPush);
            } else if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(objectName)) {
                RongLog.e(TAG, " targetId and conversationType is not null ");
                String title = "";
                // The title prefers the push title, then the target user's name, then the sender
                // name. It becomes an empty string if the sender name is null too, so the title
                // parameter is never given null.
                if (!TextUtils.isEmpty(pushNotificationMessage.getPushTitle())) {
                    title = pushNotificationMessage.getPushTitle();
                } else if (!TextUtils.isEmpty(pushNotificationMessage.getTargetUserName())) {
                    title = pushNotificationMessage.getTargetUserName();
                } else {
                    title = pushNotificationMessage.getSenderName();
                }
                if (title == null) {
                    title = "";
                }
                uriBuilder.appendPath("conversation").appendPath(objectName).appendQueryParameter(Const.TARGET_ID, targetId).appendQueryParameter("title", title).appendQueryParameter("isFromPush", isFromPush);
            } else {
                RongLog.e(TAG, " targetId and conversationType is null ");
                // With no usable target or conversation type, the tap just opens the conversation
                // list.
                uriBuilder.appendPath("conversationlist").appendQueryParameter("isFromPush", isFromPush);
            }
            uri = uriBuilder.build();
            context.getPackageName();
            String uriString = uri.toString();
            Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
            intent.putExtra("pushType", pushType.getName());
            intent.putExtra("message", pushNotificationMessage);
            // NEW_TASK is needed because the context here need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            RongLog.e(TAG, e.getMessage());
            goDefaultActivity(context, pushType, pushNotificationMessage, "io.rong.push.intent.MESSAGE_CLICKED");
        }
    }

    /**
     * Rebroadcasts the click with the push type name and the message under the given action.
     * setPackage limits delivery to receivers in this app.
     */
    private void goDefaultActivity(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage, String intentAction) {

        Intent intent = new Intent();

        intent.setAction(intentAction);
        intent.putExtra("pushType", pushType.getName());
        intent.putExtra("message", pushNotificationMessage);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * Returns true when the notification is a Pin or MultiClient type and its navigation has been
     * started here; any other type, a null object name included, returns false.
     */
    public boolean onClickNotificationBusiness(Context context, PushNotificationMessage pushNotificationMessage) {
        if ("RCE:Pin".equals(pushNotificationMessage.getObjectName())) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = context.getPackageName();
            Uri.Builder uriBuilder = Uri.parse("rong://" + packageName).buildUpon();
            uriBuilder.appendPath("conversationlist");
            uriBuilder.appendQueryParameter("isFromPush", "true");
            Uri uri = uriBuilder.build();
            intent.setData(uri);
            intent.putExtra("initialTabIndex", 1);
            context.startActivity(intent);
            return true;
        } else if ("RCE:MultiClient".equals(pushNotificationMessage.getObjectName())) {
            // A MultiClient message is handled asynchronously: true is returned at once, and the
            // screen is chosen later on the UI thread from the device manager status.
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo entity) {
                    List<DevicesManagerStatusInfo.DataBean> dataBeanList = entity.getData();
                    for (DevicesManagerStatusInfo.DataBean dataBean : dataBeanList) {
                        // Each entry named pc_lock_screen opens a screen. A value that parses to
                        // true (case-insensitive "true") opens RCEMultiClientActivity; anything
                        // else, null included, opens MainActivity. A status list without that
                        // entry opens nothing.
                        if (dataBean.getName().equals("pc_lock_screen")) {
                            boolean isLock = Boolean.parseBoolean(dataBean.getValue());
                            if (isLock) {
                                Intent intent = new Intent(context, RCEMultiClientActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent1 = new Intent(context, MainActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);

                            }
                        }

                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Forwards a VoIP push to the registered call receiver; returns false if there is none.
     * @param context
     * @param pushNotificationMessage
     * @param intentAction
     */

    public boolean handleVoIPNotification(Context context, PushNotificationMessage pushNotificationMessage, String intentAction) {
        // Only the three call message names accepted by isVoIPMessage are forwarded; any other
        // object name returns false so normal click handling continues.
        if (isVoIPMessage(pushNotificationMessage.getObjectName())) {
            Intent intent = new Intent();
            // The call receiver's class is looked up by the call-invite action; an empty result
            // means none is registered and nothing is sent.
            String packageName = PushUtils.getPushBroadcastReceiverInfo(context, "action.push.CallInviteMessage");
            if (TextUtils.isEmpty(packageName)) {
                RongLog.i(TAG, "no receiver to handle voip message!");
                return false;
            }
            // The explicit component together with the package pin the broadcast to that receiver
            // inside this app.
            intent.setComponent(new ComponentName(context, packageName));
            intent.setPackage(context.getPackageName());
            intent.putExtra("message", pushNotificationMessage);
            // The arrived action maps to the invite action and the clicked action to its .CLICKED
            // variant. Any other action leaves the intent without an action, but it is still sent.
            if ("io.rong.push.intent.MESSAGE_ARRIVED".equals(intentAction)) {
                intent.setAction("action.push.CallInviteMessage");
            } else if ("io.rong.push.intent.MESSAGE_CLICKED".equals(intentAction)) {
                intent.setAction("action.push.CallInviteMessage.CLICKED");
            }
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * judge whether it is voip message
     */
    private boolean isVoIPMessage(String objectName) {
        // Null or empty names are never VoIP; otherwise the name must equal one of the three call
        // message names exactly.
        if (TextUtils.isEmpty(objectName)) {
            return false;
        }
        return objectName.equals("RC:VCInvite") || objectName.equals("RC:VCModifyMem") ||
                objectName.equals("RC:VCHangup");
    }

}
