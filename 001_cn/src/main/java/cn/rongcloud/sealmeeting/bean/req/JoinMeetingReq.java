/*
 * Holds the values a user supplies to join a meeting. They are set once through the constructor
 * and read back through getters, since the class has no setters.
 */
package cn.rongcloud.sealmeeting.bean.req;

public class JoinMeetingReq {
    /**
     * Takes five strings in the order subject, userName, meetingNumber, meetingId, password, so
     * adjacent arguments are easy to swap unnoticed.
     */
    public JoinMeetingReq(String subject, String userName, String meetingNumber,String meetingId, String password) {
        this.subject = subject;
        this.userName = userName;
        this.meetingNumber = meetingNumber;
        this.meetingId = meetingId;
        this.password = password;
    }

    private String subject;
    private String userName;
    private String meetingNumber;
    private String meetingId;
    private String password;

    public String getSubject() {
        return subject;
    }

    public String getUserName() {
        return userName;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getPassword() {
        return password;
    }
}
