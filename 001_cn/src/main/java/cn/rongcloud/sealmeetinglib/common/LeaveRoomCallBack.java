package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * Result of leaving the RTC room.
 */
public interface LeaveRoomCallBack {
    void leaveSuccess();

    /**
     * Both methods are abstract, so every implementor must handle failure.
     */
    void leaveFail(RTCErrorCode rtcErrorCode);
}
