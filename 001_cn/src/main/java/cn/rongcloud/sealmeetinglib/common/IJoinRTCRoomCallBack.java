package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;

import java.util.List;

/**
 * Result of joining the RTC room of a meeting.
 */
public interface IJoinRTCRoomCallBack {
    void onJoinSuccess(RCRTCRoom rcrtcRoom);

    void onJoinFail(RTCErrorCode rtcErrorCode);

    /**
     * The member list arrives apart from onJoinSuccess; this interface fixes no order between
     * them.
     */
    void onJoinedMemberList(List<MemberListUserInfo> memberListUserInfoList);
}
