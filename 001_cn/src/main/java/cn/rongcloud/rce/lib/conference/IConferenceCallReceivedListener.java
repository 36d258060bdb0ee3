/*
 * Callback that ConferenceCallClient invokes with the arrival kind and the call's participant
 * data.
 */
package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

/**
 * 收到多人通话邀请的监听
 */
public interface IConferenceCallReceivedListener {
    void onConferenceCallReceived(ConferenceCallReceivedType type, ConferenceCallInfo callInfo);
}
