/*
 * Abstract callback base with empty default handlers, so a subclass overrides only the
 * single-click or double-click event it needs.
 */
package cn.rongcloud.sealmeeting.common.listener;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

public abstract class OnVideoListClickListener {
    public void onClickVideoItem(int toTargetMeetingRoomUserInfoIndex) {
    }

    public void onDoubleClickVideoItem(int toTargetMeetingRoomUserInfoIndex, MeetingRoomUserInfo meetingRoomUserInfo) {
    }
}
