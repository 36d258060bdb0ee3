/*
 * Handles the result of the delayed conversation notification-status call made by
 * NotificationStatusTimer. Conversation type, target id and status are read from the timer it was
 * built with, so a retry reuses the exact arguments. Success and most errors are only logged,
 * while RC_SETTING_SYNC_FAILED hands the same values back to GroupTask.setItemNotificationStatus.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class NotificationStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

    final NotificationStatusTimer timer;

    NotificationStatusCallback(NotificationStatusTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        RongLog.e(timer.groupTask.TAG, "setNotificationStatus onSuccess,value:"
                + timer.notificationStatus + ",targetId:" + timer.targetId);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        RongLog.e(timer.groupTask.TAG, "setNotificationStatus onError: " + errorCode
                + ",targetId:" + timer.targetId);
        // Only a sync failure is passed back to GroupTask; any other error ends the attempt after
        // logging.
        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
            timer.groupTask.setItemNotificationStatus(
                    timer.conversationType, timer.targetId, timer.notificationStatus);
        }
    }
}
