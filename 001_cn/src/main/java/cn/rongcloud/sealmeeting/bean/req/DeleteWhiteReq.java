package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of deleting the white board of a meeting.
 */
public class DeleteWhiteReq {
    /**
     * Same single-field body as CreateWhiteReq and EndMeetingReq.
     */
    private final String meetingId;

    public DeleteWhiteReq(String meetingId) {
        this.meetingId = meetingId;
    }
}
