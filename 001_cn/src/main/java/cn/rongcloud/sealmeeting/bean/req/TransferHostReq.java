package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of handing the host role to a member.
 */
public class TransferHostReq {
    /**
     * Both ids are fixed at construction; userId is the member who receives the host role.
     */
    private final String meetingId;
    private final String userId;

    public TransferHostReq(String meetingId, String userId) {
        this.meetingId = meetingId;
        this.userId = userId;
    }
}
