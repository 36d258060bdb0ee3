package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of leaving a meeting.
 */
public class QuitMeetingReq {
    /**
     * Leaves for this user only; EndMeetingReq ends the meeting for everyone.
     */
    private final String meetingId;

    public QuitMeetingReq(String meetingId) {
        this.meetingId = meetingId;
    }
}
