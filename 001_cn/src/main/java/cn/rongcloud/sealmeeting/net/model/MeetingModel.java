/*
 * Meeting lifecycle and information calls: history, configuration, joining, scheduling, member
 * info and renaming, recording, settings, leaving and deletion. Each method forwards to
 * MeetingService and hands back the service's NetStateLiveData for the caller to observe. Most
 * methods wrap their arguments in a request object, while meetingInfo and deleteMeeting pass a
 * bare id.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.ConfigurationRepo;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryCountRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.bean.req.JoinMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingSettingReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingUserInfoReq;
import cn.rongcloud.sealmeeting.bean.req.QuitMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.ScheduleReq;
import cn.rongcloud.sealmeeting.bean.req.StartRecordMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.StopRecordMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.UpdateNameReq;
import cn.rongcloud.sealmeeting.net.service.MeetingService;

import java.util.List;

public class MeetingModel {
    private MeetingService meetingService;

    public MeetingModel(RetrofitClient retrofitClient) {
        meetingService = retrofitClient.createService(MeetingService.class);
    }

    /**
     * Paging values go to the service unchanged, with no range check here.
     */
    public NetStateLiveData<NetResult<MeetingHistoryCountRepo>> getHistory(int pageNum, int pageSize) {
        return meetingService.getMeetingHistory(pageNum, pageSize);
    }

    public NetStateLiveData<NetResult<ConfigurationRepo>> getConfiguration() {
        return meetingService.meetingConfiguration();
    }

    /**
     * All five values go into one JoinMeetingReq, and none of them is checked for null here.
     */
    public NetStateLiveData<NetResult<JoinMeetingRepo>> joinMeeting(String meetingId, String userName, String pin, String password, String meetingCode) {
        return meetingService.joinMeeting(new JoinMeetingReq(meetingId, userName, pin, password, meetingCode));
    }

    public NetStateLiveData<NetResult<ScheduleRepo>> scheduleMeeting(String title, Long startTime, Long endTime, String inviteMessage, String password, boolean enableWaitingRoom) {
        // ScheduleReq takes inviteMessage before the two times, unlike this method's parameter
        // order, so any change to either signature must keep the two in step.
        return meetingService.scheduleMeeting(new ScheduleReq(title, inviteMessage, startTime, endTime, password, enableWaitingRoom));
    }

    /**
     * Asks about several users in one call and returns a list of results; the list of ids is
     * passed on as given.
     */
    public NetStateLiveData<NetResult<List<MeetingUserInfoRepo>>> meetingUserInfo(String meetingId, List<String> userIds) {
        return meetingService.meetingUserInfo(new MeetingUserInfoReq(meetingId, userIds));
    }

    /**
     * The id is passed as a bare string rather than inside a request object.
     */
    public NetStateLiveData<NetResult<MeetingInfoRepo>> meetingInfo(String meetingId) {
        return meetingService.meetingInfo(meetingId);
    }

    public NetStateLiveData<NetResult<Void>> meetingUpdateName(String meetingId, String name) {
        return meetingService.meetingUpdateName(new UpdateNameReq(meetingId, name));
    }

    public NetStateLiveData<NetResult<Void>> startRecordMeeting(String meetingId, String userId, String serviceId, String accountId) {
        return meetingService.meetingRecordStart(new StartRecordMeetingReq(meetingId, userId, serviceId, accountId));
    }

    /**
     * Stopping takes fid, which is not one of the serviceId or accountId values that starting
     * needs.
     */
    public NetStateLiveData<NetResult<Void>> stopRecordMeeting(String meetingId, String fid) {
        return meetingService.meetingRecordStop(new StopRecordMeetingReq(meetingId, fid));
    }

    /**
     * Both flags are sent together, so changing one setting means also sending the current value
     * of the other.
     */
    public NetStateLiveData<NetResult<Void>> meetingSetting(String meetingId, boolean muteOnEnter, boolean lockMeeting) {
        return meetingService.meetingSetting(new MeetingSettingReq(meetingId, muteOnEnter, lockMeeting));
    }

    public NetStateLiveData<NetResult<Void>> meetingQuit(String meetingId) {
        return meetingService.meetingQuit(new QuitMeetingReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> deleteMeeting(String meetingId) {
        // As in meetingInfo, the id goes to the service as a bare string.
        return meetingService.meetingDelete(meetingId);
    }

}
