/*
 * Defines immutable EventBus payloads for network outcomes: business error codes from the meeting
 * service and from the conference-control service, a failed request with its cause, and
 * connectivity changes.
 */
package cn.rongcloud.common.net.event;

import okhttp3.Request;

/**
 * 网络相关 EventBus 事件
 */
public class NetEvent {

    /**
     * 会议服务返回的业务码
     */
    public static class NetErrorCodeEvent {
        private final int errorCode;

        public NetErrorCodeEvent(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * 会控服务返回的业务码
     */
    public static class LibNetErrorCodeEvent {
        private final int errorCode;

        public LibNetErrorCodeEvent(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Carries the OkHttp request that failed together with its exception, so a subscriber can see
     * which call failed and why.
     */
    public static class NetRequestFailedEvent {
        private final Request request;
        private final Throwable throwable;

        public NetRequestFailedEvent(Request request, Throwable throwable) {
            this.request = request;
            this.throwable = throwable;
        }

        public Request getRequest() {
            return request;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }

    /**
     * 网络连接状态变化
     */
    public static class NetworkAbleEvent {
        private final boolean enable;

        public NetworkAbleEvent(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
