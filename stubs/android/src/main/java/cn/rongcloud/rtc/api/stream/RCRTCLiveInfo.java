// Stand-in for the RTC client's live publishing result (the app reads nothing from it).
package cn.rongcloud.rtc.api.stream;

public class RCRTCLiveInfo {
}
