// Stand-in for the RTC client's statistics of one stream.
package cn.rongcloud.rtc.api.report;

public class StatusBean {
    /** Stream id and its owner's user id. */
    public String id;
    public String uid;
    /** "audio" or "video". */
    public String mediaType;
    public boolean isSend;
    /** kbit/s. */
    public long bitRate;
    /** Percent of packets lost. */
    public float packetLostRate;
}
