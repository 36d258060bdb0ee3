/*
 * Delays one conversation pin or unpin. After millisInFuture elapses, CountDownTimer calls
 * onFinish, which sends isTop and needCreate for the stored conversation through
 * RongIM.setConversationToTop. onTick is empty, so only the total delay matters. The timer is
 * handed to TopStatusCallback, which reads its final fields to log and to retry on a sync failure.
 */
package cn.rongcloud.rce.lib;

import android.os.CountDownTimer;

import cn.rongcloud.common.log.RongLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

class TopStatusTimer extends CountDownTimer {

    final GroupTask groupTask;
    final boolean isTop;
    final boolean needCreate;
    final String targetId;
    final Conversation.ConversationType conversationType;

    TopStatusTimer(GroupTask groupTask,
                   long millisInFuture, long countDownInterval,
                   boolean isTop, String targetId, Conversation.ConversationType conversationType,
                   boolean needCreate) {
        super(millisInFuture, countDownInterval);
        this.groupTask = groupTask;
        this.isTop = isTop;
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.needCreate = needCreate;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        RongLog.e(groupTask.TAG, "setTop onFinish,value:" + isTop + ",targetId:" + targetId);
        RongIM.getInstance().setConversationToTop(conversationType, targetId, isTop, needCreate, new TopStatusCallback(this));
    }
}
