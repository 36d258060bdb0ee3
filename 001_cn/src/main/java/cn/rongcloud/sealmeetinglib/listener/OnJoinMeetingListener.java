package cn.rongcloud.sealmeetinglib.listener;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

/**
 * Steps of joining a meeting: control info loaded, IM chat room joined, RTC room joined, or a
 * failure with the step that failed.
 */
public interface OnJoinMeetingListener {
    void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo);

    void onIMSuccess(String meetingId);

    void onRTCSuccess(RCRTCRoom rtcRoom);

    /**
     * joinMeetingErrorEnum names the step that failed; code and msg describe that failure.
     */
    void onError(int code, String msg, JoinMeetingErrorEnum joinMeetingErrorEnum);
}
