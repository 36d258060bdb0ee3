// Stand-in for the RTC client's result callback without data.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IRCRTCResultCallback {
    void onSuccess();

    void onFailed(RTCErrorCode errorCode);
}
