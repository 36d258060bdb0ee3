// Stand-in for the RTC client's status report listener (called every two seconds while in a room).
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.report.StatusReport;

import java.util.HashMap;

public abstract class IRCRTCStatusReportListener {
    public void onConnectionStats(StatusReport statusReport) {
    }

    /** Audio level (0-9, as text) of each remote user whose audio is subscribed, by user id. */
    public void onAudioReceivedLevel(HashMap<String, String> levels) {
    }
}
