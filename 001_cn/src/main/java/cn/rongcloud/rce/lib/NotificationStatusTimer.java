/*
 * Delays one conversation notification-status change. CountDownTimer calls onFinish once
 * millisInFuture has elapsed, and onFinish sends the stored status through RongIM with a
 * NotificationStatusCallback. onTick does nothing, so countDownInterval only sets how often the
 * timer wakes before finishing. The fields are final and package-visible because the callback
 * reads them for logging and retries.
 */
package cn.rongcloud.rce.lib;

import android.os.CountDownTimer;

import cn.rongcloud.common.log.RongLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

class NotificationStatusTimer extends CountDownTimer {

    final GroupTask groupTask;
    final Conversation.ConversationNotificationStatus notificationStatus;
    final String targetId;
    final Conversation.ConversationType conversationType;

    NotificationStatusTimer(GroupTask groupTask,
                            long millisInFuture, long countDownInterval,
                            Conversation.ConversationNotificationStatus notificationStatus,
                            String targetId,
                            Conversation.ConversationType conversationType) {
        super(millisInFuture, countDownInterval);
        this.groupTask = groupTask;
        this.notificationStatus = notificationStatus;
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        RongLog.e(groupTask.TAG, "setNotificationStatus onFinish,value:"
                + notificationStatus + ",targetId:" + targetId);
        // Passing this timer lets the callback log and retry with the same conversation, target
        // and status.
        RongIM.getInstance().setConversationNotificationStatus(conversationType,
                targetId, notificationStatus,
                new NotificationStatusCallback(this));
    }

}
