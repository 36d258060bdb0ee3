/*
 * Callback for sending an IM message. Of its three methods only onSuccess has a body, and it
 * writes one log line under the SealMeetingIM tag.
 */
package cn.rongcloud.sealmeetinglib.adapter;

import cn.rongcloud.common.util.log.SLog;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SendMessageAdapter implements IRongCallback.ISendMessageCallback {
    @Override
    public void onAttached(Message message) {

    }

    @Override
    public void onSuccess(Message message) {
        SLog.e("SealMeetingIM", "Message sent successfully");
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

    }
}
