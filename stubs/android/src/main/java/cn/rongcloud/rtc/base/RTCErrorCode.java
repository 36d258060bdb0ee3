// Stand-in for the RTC client's error codes (values chosen by this stand-in).
package cn.rongcloud.rtc.base;

public enum RTCErrorCode {
    PARAMETER_ERROR(50001, "parameter error"),
    NOT_INITIALIZED(50002, "engine not initialized"),
    IM_NOT_CONNECTED(50003, "IM client not connected"),
    NOT_IN_ROOM(50004, "not in a room"),
    SUBSCRIBE_NOT_PUBLISHED(50005, "subscribed stream is not published"),
    /** Named as the callers name it. */
    RongRTCCodeSubscribeDuplicateResources(50006, "stream already subscribed"),
    LIVE_STREAM_NOT_FOUND(50007, "no live stream of this user");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() { return value; }

    public String getReason() { return reason; }
}
