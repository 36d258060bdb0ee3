/*
 * Holds the values for scheduling a meeting: subject, meeting number, start and end times as
 * longs, password and a live-stream switch. It has a full constructor plus a getter and setter for
 * each field.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class ScheduleReq {

    /**
     * Stores each argument as given, with no check on nulls or on startDt against endDt.
     */
    public ScheduleReq(String subject, String meetingNumber, long startDt, long endDt, String password, boolean enableLive) {
        this.subject = subject;
        this.meetingNumber = meetingNumber;
        this.startDt = startDt;
        this.endDt = endDt;
        this.password = password;
        this.enableLive = enableLive;
    }

    /**
     * 安排会议主题
     */
    private String subject;
    /**
     * 安排会议中提供的会议号
     */
    private String meetingNumber;
    /**
     * 会议开始时间
     */
    private long startDt;
    /**
     * 会议结束时间
     */
    private long endDt;
    /**
     * 参会密码
     */
    private String password;
    /**
     * 是否开启直播
     */
    private boolean enableLive;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    /**
     * startDt and endDt are kept as raw long values, and whoever builds the request decides their
     * unit.
     */
    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnableLive() {
        return enableLive;
    }

    public void setEnableLive(boolean enableLive) {
        this.enableLive = enableLive;
    }
}
