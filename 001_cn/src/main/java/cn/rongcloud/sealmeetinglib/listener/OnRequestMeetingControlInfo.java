package cn.rongcloud.sealmeetinglib.listener;

import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;

/**
 * Result of loading a meeting's control info.
 */
public interface OnRequestMeetingControlInfo {
    void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo);

    void onError(int errorCode, String msg);
}
