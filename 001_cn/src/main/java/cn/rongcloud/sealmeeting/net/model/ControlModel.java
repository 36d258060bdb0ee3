/*
 * Host-control network calls for a meeting: creating and deleting a whiteboard, kicking a member,
 * ending the meeting, transferring the host role, changing the speaker and controlling a member's
 * devices. Each method packs its arguments into a request object and returns the NetStateLiveData
 * produced by ControlService, so callers observe the result rather than receive it directly.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.req.CreateWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.DeleteWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.EndMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.KickMemberReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingMemberDeviceReq;
import cn.rongcloud.sealmeeting.bean.req.OperationSpeakerReq;
import cn.rongcloud.sealmeeting.bean.req.TransferHostReq;
import cn.rongcloud.sealmeeting.net.service.ControlService;

public class ControlModel {
    private ControlService controlService;

    public ControlModel(RetrofitClient retrofitClient) {
        // The service implementation comes from the shared RetrofitClient that ModelClient passes
        // in.
        controlService = retrofitClient.createService(ControlService.class);
    }

    /**
     * Only this call returns a payload; the others return NetResult<Void>.
     */
    public NetStateLiveData<NetResult<CreateWhiteRepo>> createWhiteMeeting(String meetingId) {
        return controlService.createWhite(new CreateWhiteReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> kickMemberMeeting(String meetingId, String userId) {
        return controlService.kickMember(new KickMemberReq(meetingId, userId));
    }

    public NetStateLiveData<NetResult<Void>> deleteWhiteRoom(String meetingId) {
        return controlService.deleteWhite(new DeleteWhiteReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> endMeeting(String meetingId) {
        return controlService.endMeeting(new EndMeetingReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> transferHost(String meetingId, String userId) {
        return controlService.transferHost(new TransferHostReq(meetingId, userId));
    }

    /**
     * Setting and cancelling a speaker build the same request type and differ only in which
     * service method they call.
     */
    public NetStateLiveData<NetResult<Void>> cancelSpeaker(String meetingId, String userId) {
        return controlService.cancelSpeaker(new OperationSpeakerReq(meetingId, userId));
    }

    public NetStateLiveData<NetResult<Void>> setSpeaker(String meetingId, String userId) {
        return controlService.setSpeaker(new OperationSpeakerReq(meetingId, userId));
    }

    /**
     * device and status are passed through as plain strings, with no check on their values here.
     */
    public NetStateLiveData<NetResult<Void>> memberDevice(String meetingId, String memberId, String device, String status) {
        return controlService.memberDevice(new MeetingMemberDeviceReq(meetingId, memberId, device, status));
    }


}
