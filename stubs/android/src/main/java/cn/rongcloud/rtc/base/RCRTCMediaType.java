// Stand-in for the RTC client's media type of a stream.
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType {
    AUDIO, VIDEO
}
