/*
 * Holds the relative endpoint paths used by the MeetingLibService annotations. Each {meetingId}
 * placeholder is filled by the matching @Path("meetingId") parameter. The paths have no leading
 * slash, so Retrofit resolves them against the configured base URL.
 */
package cn.rongcloud.sealmeetinglib.lib;

/**
 * Package-private constants; they must stay compile-time constant strings to be usable inside the
 * Retrofit annotations.
 */
class MeetingLibUrl {

    /**
     * 启动共享资源 POST
     */
    static final String START_SHARE_RESOURCE = "meetingControl/{meetingId}/shareResource/start";
    /**
     * 结束共享资源 POST
     */
    static final String END_SHARE_RESOURCE = "meetingControl/{meetingId}/shareResource/end";
    /**
     * 设置成员为发言人 POST
     */
    static final String SET_SPEAKER = "meetingControl/{meetingId}/setSpeaker";
    /**
     * 取消成员为发言人 POST
     */
    static final String UN_SET_SPEAKER = "meetingControl/{meetingId}/unSetSpeaker";
    /**
     * 删除成员 POST
     */
    static final String KICK_USER = "meetingControl/{meetingId}/kick";
    /**
     * 更新会议锁定状态 PUT
     */
    static final String UPDATE_MEETING_LOCK_STATUS = "meetingControl/{meetingId}/lockStatus";
    /**
     * 请求控制设备 POST
     */
    static final String DEVICE_CONTROL = "meetingControl/{meetingId}/deviceControl";
    /**
     * 同意控制设备 POST
     */
    static final String DEVICE_CONTROL_ACCEPT = "meetingControl/{meetingId}/deviceControl/accept";
    /**
     * 拒绝控制设备 POST
     */
    static final String DEVICE_CONTROL_REJECT = "meetingControl/{meetingId}/deviceControl/reject";
    /**
     * 转交主持人 POST
     */
    static final String TRANSFER_HOST = "meetingControl/{meetingId}/transferHost";
    /**
     * 查询 Meeting 信息 GET
     */
    static final String MEETING_CONTROL_INFO = "meetingControl/{meetingId}";
    /**
     * 结束会议 POST
     */
    static final String MEETING_END = "meetingControl/{meetingId}/end";
    /**
     * 用户登录 POST
     */
    static final String USER_LOGIN = "user/login";
    /**
     * Private common first segment of the meeting-control paths; the constants above spell the
     * segment out in their literals rather than building on this value.
     */
    private static final String MEETING_CONTROL = "meetingControl";

}
