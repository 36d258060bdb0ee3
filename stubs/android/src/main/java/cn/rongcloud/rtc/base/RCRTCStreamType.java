// Stand-in for the RTC client's video stream size: the full (NORMAL) or the small (TINY) stream.
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType {
    NORMAL, TINY
}
