package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of removing a member.
 */
public interface OnUserKickedOutListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
