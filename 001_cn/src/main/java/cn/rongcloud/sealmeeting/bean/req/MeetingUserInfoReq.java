package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of fetching names and portraits of members of a meeting.
 */
public class MeetingUserInfoReq {
    /**
     * userIds is kept by reference, so changing the list before sending changes the body.
     */
    private final String meetingId;
    private final java.util.List<String> userIds;

    public MeetingUserInfoReq(String meetingId, java.util.List<String> userIds) {
        this.meetingId = meetingId;
        this.userIds = userIds;
    }
}
