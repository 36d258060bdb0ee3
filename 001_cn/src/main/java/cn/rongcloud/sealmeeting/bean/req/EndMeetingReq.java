package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of ending a meeting for everyone.
 */
public class EndMeetingReq {
    /**
     * Final and set once; the instance only carries the id to the serializer.
     */
    private final String meetingId;

    public EndMeetingReq(String meetingId) {
        this.meetingId = meetingId;
    }
}
