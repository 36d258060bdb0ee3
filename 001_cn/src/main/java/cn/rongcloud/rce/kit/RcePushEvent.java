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

import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

public class RcePushEvent implements PushEventListener {


    private static final String TAG = "RcePushEvent";

    /**
     * Always returns false, so this listener never takes over a notification before it arrives.
     */
    @Override
    public boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    /**
     * Always returns true, so every click counts as handled here, including the case where only
     * the fallback broadcast was sent.
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        RongLog.e(TAG, "onNotificationMessageClicked");
        try {
            // Pin and MultiClient messages return straight away once their own navigation has
            // started or been scheduled.
            if (onClickNotificationBusiness(context, pushNotificationMessage)) {
                return true;
            }
            String packageName = context.getPackageName();
            Uri.Builder uriBuilder = Uri.parse("rong://" + packageName).buildUpon();


            RongLog.d(TAG, "onNotificationMessageClicked: start Custom activity :" + pushNotificationMessage.getIntent());
            String targetId = pushNotificationMessage.getTargetId();
            String objectName = "";
            // An empty target id is replaced by the sender id so the conversation route can still
            // apply.
            if (TextUtils.isEmpty(pushNotificationMessage.getTargetId())) {
                targetId = pushNotificationMessage.getSenderId();
            }
            // objectName takes the conversation type's name, used as the path segment after
            // conversation; it stays "" when the type or its name is missing.
            if (pushNotificationMessage.getConversationType() != null && !TextUtils.isEmpty(pushNotificationMessage.getConversationType().getName())) {
                objectName = pushNotificationMessage.getConversationType().getName();
            }
            Uri uri;
            boolean isFromOfflineMessage = false;
            PushNotificationMessage.PushSourceType sourceType = pushNotificationMessage.getSourceType();
            // Offline and admin sources mark the link with isFromPush=true; all other sources use
            // "false".
            if (sourceType.equals(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE) || sourceType.equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
                isFromOfflineMessage = true;
            }
            String isFromPush;
            if (isFromOfflineMessage) {
                isFromPush = "true";
            } else {
                isFromPush = "false";
            }
            // The admin check comes before the conversation check, so an admin push always opens
            // push_message with its content, data and extra as query parameters.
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
                // The title falls back from push title to target user name to sender name, and to
                // "" if all of them are missing.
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
                // Any message lacking a target or a conversation type only opens the conversation
                // list.
                uriBuilder.appendPath("conversationlist").appendQueryParameter("isFromPush", isFromPush);
            }
            uri = uriBuilder.build();
            context.getPackageName();
            String uriString = uri.toString();
            Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
            intent.putExtra("pushType", pushType.getName());
            intent.putExtra("message", pushNotificationMessage);
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            RongLog.e(TAG, e.getMessage());
            goDefaultActivity(context, pushType, pushNotificationMessage, "io.rong.push.intent.MESSAGE_CLICKED");
        }
        return true;
    }

    /**
     * Fallback that rebroadcasts the clicked action, push type name and message only to receivers
     * in this app's package.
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
     * Arrived notifications need no extra work here.
     */
    @Override
    public void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

    }


    /**
     * Token report results are ignored by this listener.
     */
    @Override
    public void onTokenReportResult(PushType pushType, int resultCode, PushType pushTypeToReport, String deviceToken) {

    }


    /**
     * Returns true for Pin and MultiClient notifications after starting their navigation; any
     * other type, a null object name included, returns false.
     */
    public boolean onClickNotificationBusiness(Context context, PushNotificationMessage pushNotificationMessage) {
        // A Pin message opens the conversation list link with isFromPush=true and initialTabIndex
        // 1.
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
            // The device status is fetched asynchronously, so true is returned before any screen
            // opens; the choice is made later on the UI thread.
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo entity) {
                    List<DevicesManagerStatusInfo.DataBean> dataBeanList = entity.getData();
                    for (DevicesManagerStatusInfo.DataBean dataBean : dataBeanList) {
                        // For the pc_lock_screen entry, a value that parses to true opens
                        // RCEMultiClientActivity; false, null or other text opens MainActivity. No
                        // matching entry means no screen.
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
     * 处理VoIP 消息通知
     * @param context
     * @param intentAction
     * @return
     */

    public boolean handleVoIPNotification(Context context, PushNotificationMessage pushNotificationMessage,String intentAction) {
        // Non-call messages return false so the caller can go on with ordinary click handling.
        if (isVoIPMessage(pushNotificationMessage.getObjectName())) {
            Intent intent = new Intent();
            // The receiver class is found by the call-invite action; without one the message
            // cannot be forwarded and false is returned.
            String packageName = PushUtils.getPushBroadcastReceiverInfo(context, "action.push.CallInviteMessage");
            if (TextUtils.isEmpty(packageName)) {
                RongLog.i("PushMessageReceiver", "no receiver to handle voip message!");
                return false;
            }
            intent.setComponent(new ComponentName(context, packageName));
            intent.setPackage(context.getPackageName());
            intent.putExtra("message", pushNotificationMessage);
            // Arrival and click map to different broadcast actions; an unknown intent action still
            // sends the broadcast, with no action set.
            if ("io.rong.push.intent.MESSAGE_ARRIVED".equals(intentAction)) {
                intent.setAction("action.push.CallInviteMessage");
            } else if ("io.rong.push.intent.MESSAGE_CLICKED".equals(intentAction)) {
                intent.setAction("action.push.CallInviteMessage.CLICKED");
            }
            context.sendBroadcast(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * rtc 音视频消息判断
     * @param objectName
     * @return
     */
    private boolean isVoIPMessage(String objectName) {
        // True only for a non-empty name equal to one of three call message names.
        if (TextUtils.isEmpty(objectName)) {
            return false;
        }
        return objectName.equals("RC:VCInvite") || objectName.equals("RC:VCModifyMem") ||
                objectName.equals("RC:VCHangup");
    }


    /**
     * Received tokens are not used here.
     */
    @Override
    public void onTokenReceived(PushType pushType, String s) {

    }


    /**
     * Third-party push state changes are ignored by this listener.
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {

    }
}
