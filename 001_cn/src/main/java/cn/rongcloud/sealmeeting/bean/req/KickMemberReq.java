package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of removing a member from a meeting.
 */
public class KickMemberReq {
    /**
     * Both arguments are Strings in the order meetingId, userId, so swapping them still compiles.
     */
    private final String meetingId;
    private final String userId;

    public KickMemberReq(String meetingId, String userId) {
        this.meetingId = meetingId;
        this.userId = userId;
    }
}
