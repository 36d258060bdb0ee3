package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of transferring the host role.
 */
public interface OnHostChangedListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
