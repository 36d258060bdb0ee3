package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of the host turning a member's device (camera or mic) on or off.
 */
public class MeetingMemberDeviceReq {
    /**
     * deviceType and status are free Strings and the constructor checks nothing, so callers must
     * send the server's spelling.
     */
    private final String meetingId;
    private final String userId;
    private final String deviceType;
    private final String status;

    public MeetingMemberDeviceReq(String meetingId, String userId, String deviceType, String status) {
        this.meetingId = meetingId;
        this.userId = userId;
        this.deviceType = deviceType;
        this.status = status;
    }
}
