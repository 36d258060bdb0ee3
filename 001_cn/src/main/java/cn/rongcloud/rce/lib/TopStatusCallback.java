/*
 * Handles the result of the delayed pin-to-top call started by TopStatusTimer, reading every
 * argument back from that timer. Success and other errors are only logged; RC_SETTING_SYNC_FAILED
 * sends the same type, target, top flag and needCreate to GroupTask.setItemTopStatus.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.RongIMClient;

class TopStatusCallback extends RongIMClient.ResultCallback<Boolean> {

    final TopStatusTimer timer;

    TopStatusCallback(TopStatusTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        RongLog.e(timer.groupTask.TAG, "setTop onSuccess,value:"
                + timer.isTop + ",targetId:" + timer.targetId);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        RongLog.e(timer.groupTask.TAG, "setTop onError: " + errorCode + ",targetId:" + timer.targetId);
        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
            timer.groupTask.setItemTopStatus(timer.conversationType, timer.targetId, timer.isTop, timer.needCreate);
        }
    }
}
