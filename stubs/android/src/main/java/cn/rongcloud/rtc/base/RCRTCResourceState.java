// Stand-in for the RTC client's stream state: NORMAL while sending, DISABLED while muted.
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState {
    NORMAL, DISABLED
}
