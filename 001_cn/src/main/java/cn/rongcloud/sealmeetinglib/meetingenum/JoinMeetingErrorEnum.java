package cn.rongcloud.sealmeetinglib.meetingenum;

/**
 * Which step of joining a meeting failed: local checks, the meeting server, the control server,
 * the IM chat room or the RTC room.
 */
public enum JoinMeetingErrorEnum {
    /**
     * Failure found by local checks, before any server step.
     */
    JOIN_MEETING_ERROR_CLIENT,
    JOIN_MEETING_ERROR_MEETING_SERVER,
    JOIN_MEETING_ERROR_MEETING_LIB_SERVER,
    JOIN_MEETING_ERROR_MEETING_IM,
    JOIN_MEETING_ERROR_MEETING_RTC
}
