// Stand-in for the RTC client's live publishing result: where the room's live stream can be pulled.
package cn.rongcloud.rtc.api.stream;

public class RCRTCLiveInfo {
    private final String liveUrl;

    public RCRTCLiveInfo(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveUrl() { return liveUrl; }
}
