package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of the meeting settings: mute members on entering, lock the meeting.
 */
public class MeetingSettingReq {
    /**
     * Both booleans are always sent, so pass the current value of the setting that is not
     * changing.
     */
    private final String meetingId;
    private final boolean muteOnEnter;
    private final boolean lockMeeting;

    public MeetingSettingReq(String meetingId, boolean muteOnEnter, boolean lockMeeting) {
        this.meetingId = meetingId;
        this.muteOnEnter = muteOnEnter;
        this.lockMeeting = lockMeeting;
    }
}
