package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of renaming oneself inside a meeting.
 */
public class UpdateNameReq {
    /**
     * Final fields without getters, so each rename builds a new request.
     */
    private final String meetingId;
    private final String name;

    public UpdateNameReq(String meetingId, String name) {
        this.meetingId = meetingId;
        this.name = name;
    }
}
