/*
 * Carries the meeting time, id, password and link to be placed into an invitation email. Instances
 * are read-only through getters once the four-argument constructor has filled them.
 */
package cn.rongcloud.sealmeeting.bean.custom;

public class SendEmailBean {
    private String meetingTime; //会议时间

    private String createName; //发件人
    private String meetingId; //会议号
    private String meetingPwd; //会议密码
    private String meetingLink; //会议链接

    public SendEmailBean() {
    }

    public SendEmailBean(String meetingTime, String meetingId, String meetingPwd, String meetingLink) {
        this.meetingTime = meetingTime;
        this.meetingId = meetingId;
        // A null password becomes an empty string, so getMeetingPwd does not return null for
        // objects built this way.
        if (meetingPwd == null){
            meetingPwd = "";
        }
        this.meetingPwd = meetingPwd;
        this.meetingLink = meetingLink;
    }

    public String getMeetingTime() {
        return meetingTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public String getMeetingLink() {
        return meetingLink;
    }
}
