/*
 * Holds one process-wide client, created by init, that carries the app-server HTTP helper and a
 * single listener for incoming conference calls. Call signalling hands each invitation to
 * onConferenceCallReceived, which forwards it to whatever listener is set at that moment.
 * getInstance returns null until init runs. Calling init again replaces the instance and drops its
 * listener.
 */
package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

/**
 * 多人通话客户端：保存应用服务器的网络类和收到邀请时的监听
 */
public class ConferenceCallClient {
    private static ConferenceCallClient sInstance;
    private final HttpClientHelper httpClientHelper;
    /**
     * Only one listener is kept: setting a new one replaces the old one, and setting null silently
     * drops invitations.
     */
    private IConferenceCallReceivedListener receivedListener;

    private ConferenceCallClient(HttpClientHelper httpClientHelper) {
        this.httpClientHelper = httpClientHelper;
    }

    public static void init(HttpClientHelper httpClientHelper) {
        sInstance = new ConferenceCallClient(httpClientHelper);
    }

    public static ConferenceCallClient getInstance() {
        return sInstance;
    }

    public HttpClientHelper getHttpClientHelper() {
        return httpClientHelper;
    }

    public void setConferenceCallReceivedListener(IConferenceCallReceivedListener listener) {
        this.receivedListener = listener;
    }

    /**
     * 收到多人通话邀请时由通话信令调用，交给已设置的监听
     */
    public void onConferenceCallReceived(ConferenceCallReceivedType type, ConferenceCallInfo callInfo) {
        if (receivedListener != null) {
            receivedListener.onConferenceCallReceived(type, callInfo);
        }
    }
}
