// Stand-in for the RTC client's periodic connection report.
package cn.rongcloud.rtc.api.report;

import java.util.HashMap;
import java.util.Map;

public class StatusReport {
    /** kbit/s sent and received, round trip time in ms. */
    public long bitRateSend;
    public long bitRateRcv;
    public int rtt;
    /** Per stream id. */
    public Map<String, StatusBean> statusVideoSends = new HashMap<>();
    public Map<String, StatusBean> statusAudioSends = new HashMap<>();
    public Map<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public Map<String, StatusBean> statusAudioRcvs = new HashMap<>();
}
