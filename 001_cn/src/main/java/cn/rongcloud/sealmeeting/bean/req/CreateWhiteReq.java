package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of creating the white board of a meeting.
 */
public class CreateWhiteReq {
    /**
     * Read only by the JSON serializer: there is no getter, so the field name is the key.
     */
    private final String meetingId;

    public CreateWhiteReq(String meetingId) {
        this.meetingId = meetingId;
    }
}
