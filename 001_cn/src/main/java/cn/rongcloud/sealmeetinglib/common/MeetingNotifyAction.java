package cn.rongcloud.sealmeetinglib.common;

/**
 * Codes of the meeting notify message: the action field (resource start/stop, meeting end) and
 * the white board kind carried in a resource's content type.
 */
public enum MeetingNotifyAction {
    MEETING_RESOURCE_START(1),
    MEETING_RESOURCE_STOP(2),
    MEETING_END(3),
    /**
     * These reuse codes 1 and 2, so a code alone cannot tell which constant it means; compare
     * within one group.
     */
    WHITE_CREATE_HERE_WHITE(1),
    WHITE_CREATE_RONGCLOUD_WHITE(2);

    private final int code;

    MeetingNotifyAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
