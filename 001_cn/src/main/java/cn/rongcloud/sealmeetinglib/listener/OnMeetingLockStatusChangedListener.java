package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of changing the meeting lock.
 */
public interface OnMeetingLockStatusChangedListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
