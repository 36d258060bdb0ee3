package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of starting or ending a shared resource.
 */
public interface OnSharedResourceChangedListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
