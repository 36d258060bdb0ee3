package cn.rongcloud.rce.kit;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.SplashActivity;
import cn.rongcloud.rce.kit.ui.login.RCEMultiClientActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.greenrobot.eventbus.EventBus;

public class RcePushReceiver extends PushMessageReceiver {


    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // The badge is set to 1 on each arrival rather than incremented, so three arrivals in a
        // row still show 1.
        setBadgeNum(context, 1);

        RongLog.e(getClass().getSimpleName(), "onNotificationMessageArrived: message内容为: " + pushNotificationMessage.getPushContent());
        return true;
    }

    /**
     * Sends the package, the SplashActivity class name and the count to the launcher's badge
     * provider. Any exception, such as when no such provider exists, is swallowed, so badge
     * updates never interrupt notification handling.
     */
    public void setBadgeNum(Context context, int num) {
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", context.getPackageName());
            bunlde.putString("class", "cn.rongcloud.rce.kit.ui.SplashActivity");
            bunlde.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        RongLog.e("kai", "onNotificationMessageClicked: " + pushType);


        // Returning false for other types, including a null object name, lets the SDK's default
        // click handling run.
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
            // The lock state is fetched asynchronously, so true is returned before the callback
            // decides which screen to open on the UI thread.
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo entity) {
                    List<DevicesManagerStatusInfo.DataBean> dataBeanList = entity.getData();
                    for (DevicesManagerStatusInfo.DataBean dataBean : dataBeanList) {
                        // Only the pc_lock_screen entry counts. A value that parses to true opens
                        // RCEMultiClientActivity; any other value, null included, opens
                        // MainActivity. No such entry means no screen opens.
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
        } else {
            return false;
        }
    }

    /**
     * 根据推送消息构造深链接，并通过 PendingIntent 打开 SplashActivity
     */
    private void handleNotificationClickEvent(Context context, PushNotificationMessage pushNotificationMessage) {
        boolean isFromOfflineMessage = false;
        PushNotificationMessage.PushSourceType sourceType = pushNotificationMessage.getSourceType();
        if (sourceType.equals(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE) || sourceType.equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
            isFromOfflineMessage = true;
        }

        String isFromPush;
        if (isFromOfflineMessage) {
            isFromPush = "true";
        } else {
            isFromPush = "false";
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String packageName = context.getPackageName();
        Uri.Builder uriBuilder = Uri.parse("rong://" + packageName).buildUpon();
        // A null conversation type sends the tap to the conversation list even for admin pushes,
        // because it is tested before the source type.
        if (pushNotificationMessage.getConversationType() == null) {   // 会话列表
            uriBuilder.appendPath("conversationlist").appendQueryParameter("isFromPush", isFromPush);
        } else if (pushNotificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {   // 应用内消息
            uriBuilder.appendPath("push_message").appendQueryParameter("targetId", pushNotificationMessage.getTargetId())
                    .appendQueryParameter("pushContent", pushNotificationMessage.getPushContent())
                    .appendQueryParameter("pushData", pushNotificationMessage.getPushData())
                    .appendQueryParameter("extra", pushNotificationMessage.getExtra())
                    .appendQueryParameter("isFromPush", isFromPush);
        } else {
            // Here the query key is the literal targetId. The title is the push title, or the
            // target user's name when the title is empty, with no sender-name fallback.
            uriBuilder.appendPath("conversation").appendPath(pushNotificationMessage.getConversationType().getName())
                    .appendQueryParameter("targetId", pushNotificationMessage.getTargetId())
                    .appendQueryParameter("title", TextUtils.isEmpty(pushNotificationMessage.getPushTitle()) ? pushNotificationMessage.getTargetUserName() : pushNotificationMessage.getPushTitle())
                    .appendQueryParameter("isFromPush", isFromPush);
        }

        Uri uri = uriBuilder.build();
        intent.setData(uri);


        // setClass pins the intent to SplashActivity, so the link is delivered to the splash
        // screen as data rather than resolved by scheme. The target id and conversation type name
        // are also passed as extras.
        intent.setClass(context.getApplicationContext(), SplashActivity.class);
        intent.putExtra(Const.TARGET_ID, pushNotificationMessage.getTargetId());
        intent.putExtra(Const.CHAT_CONVERSATION_TYPE, pushNotificationMessage.getConversationType().getName());
        // FLAG_IMMUTABLE keeps the intent's data and extras fixed, and send() starts the activity
        // at once. A failure only logs the link that could not be opened.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE);

        try {
            pendingIntent.send();
        } catch (Exception e) {
            Uri uri1 = intent.getData();
            RongLog.e("PushMessageReceiver", "not found target activity:" + (uri1 == null ? "null" : uri1.toString()));
        }
    }


    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // Any other push type, and a resultCode of 0, are ignored.
        if (pushType.equals(PushType.HUAWEI)) {
            //华为推送返回失败时，发送一个粘性事件
            if (resultCode != 0) {
                // A sticky event stays stored after posting, so a subscriber that registers later
                // still receives the error code.
                Event.ResolveHWPushEvent resolveHWPushEvent = new Event.ResolveHWPushEvent();
                resolveHWPushEvent.setErrorCode(resultCode);
                EventBus.getDefault().postSticky(resolveHWPushEvent);
            }
        }

    }
}
