package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of ending the meeting.
 */
public interface OnMeetingStoppedListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
