package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of logging in to the meeting control server.
 */
public interface OnUserLoginListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
