package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of setting or cancelling a member as speaker.
 */
public class OperationSpeakerReq {
    /**
     * One body for both setting and cancelling; the action is not part of it.
     */
    private final String meetingId;
    private final String userId;

    public OperationSpeakerReq(String meetingId, String userId) {
        this.meetingId = meetingId;
        this.userId = userId;
    }
}
