/*
 * Holds the relative endpoint paths that the network services use, grouped into user, meeting,
 * meeting-control, configuration and version calls. Most meeting paths are built by adding to
 * private base segments, so renaming a base segment changes every path built from it.
 */
package cn.rongcloud.sealmeeting.net;

public class SealMeetingUrl {
    // USER
    public static final String SEND_CODE = "user/sendCode";
    public static final String LOGIN = "user/login";
    public static final String MODIFY = "user/modify";
    public static final String REFRESH_TOKEN = "user/refreshToken";
    public static final String UPLOAD_IMAGE_TOKEN = "user/getImageToken";

    // MEETING
    private static final String MEETING = "meeting";
    public static final String MEETING_UPDATE_NAME = MEETING + "/member/name";
    /**
     * {meetingId} is a placeholder that each request fills with the meeting's id.
     */
    public static final String MEETING_INFO = MEETING + "/{meetingId}";
    /**
     * This is the same string as MEETING_INFO, so the path alone does not tell an info request
     * from a delete request.
     */
    public static final String MEETING_DELETE = MEETING + "/{meetingId}";
    public static final String MEETING_START_RECORD = MEETING + "/record/start";
    public static final String MEETING_STOP_RECORD = MEETING + "/record/end";
    public static final String MEETING_SETTING = MEETING + "/setting";
    public static final String MEETING_HISTORY = MEETING + "/history";
    public static final String MEETING_JOIN = MEETING + "/join";
    public static final String MEETING_QUIT = MEETING + "/leave";
    public static final String MEETING_SCHEDULE = MEETING + "/schedule";
    public static final String MEETING_MEMBER_BATCH = MEETING + "/member/batch";
    // CONTROL
    private static final String MEETING_CONTROL = "meetingControl";
    /**
     * Built on MEETING, not MEETING_CONTROL, so this resolves to meeting/end.
     */
    public static final String CONTROL_MEETING_END = MEETING + "/end";
    public static final String CONTROL_MEETING_TRANSFER_HOST = MEETING_CONTROL + "/transferHost";
    public static final String CONTROL_MEETING_SPEAKER = MEETING_CONTROL + "/speaker";
    public static final String CONTROL_MEETING_CANCEL_SPEAKER = MEETING_CONTROL + "/speaker/cancel";
    public static final String CONTROL_MEETING_MEMBER_DEVICE = MEETING_CONTROL + "/device/control";
    public static final String CONTROL_KICK_MEMBER = MEETING_CONTROL + "/kick";
    /**
     * The whiteboard paths also use the MEETING prefix, giving meeting/whiteboard/create and
     * meeting/whiteboard/delete.
     */
    public static final String CONTROL_CREATE_WHITE = MEETING + "/whiteboard/create";
    public static final String CONTROL_DELETE_WHITE = MEETING + "/whiteboard/delete";
    // CONFIGURATION
    public static final String CONFIGURATION_ALL = "configuration/all";
    //VERSION
    public static final String APP_VERSION_LATEST = "appversion/latest";
}
