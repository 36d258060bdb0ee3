package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of stopping the recording of a meeting.
 */
public class StopRecordMeetingReq {
    /**
     * Fields are final and have no getters, so they are set only by the constructor.
     */
    private final String meetingId;
    private final String sessionId;

    public StopRecordMeetingReq(String meetingId, String sessionId) {
        this.meetingId = meetingId;
        this.sessionId = sessionId;
    }
}
