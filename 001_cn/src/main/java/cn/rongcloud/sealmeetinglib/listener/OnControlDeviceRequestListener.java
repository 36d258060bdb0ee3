package cn.rongcloud.sealmeetinglib.listener;

/**
 * Result of a device-control request or answer.
 */
public interface OnControlDeviceRequestListener {
    void onSuccess();

    void onError(int errorCode, String msg);
}
