package cn.rongcloud.sealmeetinglib.listener;

/**
 * Results of leaving the IM chat room and the RTC room, reported separately.
 */
public interface OnQuitMeetingListener {
    /**
     * IM and RTC each report on their own, so one can succeed while the other fails.
     */
    void onImSuccess();

    void onImError(int errorCode, String msg);

    void onRtcSuccess();

    void onRtcError(int errorCode, String msg);
}
