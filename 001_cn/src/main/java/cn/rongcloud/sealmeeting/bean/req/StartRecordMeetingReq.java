/*
 * Request body for starting a recording: its four final fields are set once by the constructor and
 * have no getters, so only serialization reads them.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of starting the recording of a meeting.
 */
public class StartRecordMeetingReq {
    private final String meetingId;
    private final String name;
    private final String userId;
    private final String sessionId;

    public StartRecordMeetingReq(String meetingId, String name, String userId, String sessionId) {
        this.meetingId = meetingId;
        this.name = name;
        this.userId = userId;
        this.sessionId = sessionId;
    }
}
