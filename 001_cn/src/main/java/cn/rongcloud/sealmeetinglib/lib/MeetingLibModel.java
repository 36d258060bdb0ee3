/*
 * Thin layer over a Retrofit-built MeetingLibService: the constructor asks the RetrofitClient for
 * the service implementation, and each method forwards to one service call, wrapping plain ids or
 * values into request bodies where the endpoint needs one. The NetStateLiveData each call returns
 * is handed back unobserved; MeetingLibManager observes it and reports to listeners. The methods
 * are package-private, so only classes in this package can call them.
 */
package cn.rongcloud.sealmeetinglib.lib;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.repo.UserLoginRepo;
import cn.rongcloud.sealmeetinglib.bean.req.DeviceControlReq;
import cn.rongcloud.sealmeetinglib.bean.req.MemberControlNtfyReq;
import cn.rongcloud.sealmeetinglib.bean.req.ShareResourceReq;
import cn.rongcloud.sealmeetinglib.bean.req.UpdateLockStatusReq;
import cn.rongcloud.sealmeetinglib.bean.req.UserLoginReq;

public class MeetingLibModel {

    private MeetingLibService meetingLibService;

    /**
     * The service is created once per model; setServerInfo builds a new model, and with it a new
     * service, for each base URL.
     */
    public MeetingLibModel(RetrofitClient retrofitClient) {
        meetingLibService = retrofitClient.createService(MeetingLibService.class);
    }

    NetStateLiveData<NetResult<MeetingControlInfoRepo>> meetingControlInfo(String meetingId) {
        return meetingLibService.meetingControlInfo(meetingId);
    }

    /**
     * The int comes from LockStatus.getLockStatus and is wrapped in an UpdateLockStatusReq body.
     */
    NetStateLiveData<NetResult<Void>> updateMeetingLockStatus(String meetingId, int meetingLock) {
        return meetingLibService.updateMeetingLockStatus(meetingId,
                new UpdateLockStatusReq(meetingLock));
    }

    NetStateLiveData<NetResult<Void>> meetingEnd(String meetingId) {
        return meetingLibService.meetingEnd(meetingId);
    }

    NetStateLiveData<NetResult<Void>> deviceControl(String meetingId,
            DeviceControlReq deviceControlReq) {
        return meetingLibService.deviceControl(meetingId, deviceControlReq);
    }

    /**
     * targetId is the meeting id that controlDeviceRequest reads from CacheManager; the reject
     * endpoint below takes the same pair.
     */
    NetStateLiveData<NetResult<Void>> deviceControlAccept(String targetId, DeviceControlReq req) {
        return meetingLibService.deviceControlAccept(targetId, req);
    }

    NetStateLiveData<NetResult<Void>> deviceControlReject(String targetId, DeviceControlReq req) {
        return meetingLibService.deviceControlReject(targetId, req);
    }

    NetStateLiveData<NetResult<UserLoginRepo>> userLoginString(UserLoginReq userLoginReq) {
        return meetingLibService.userLogin(userLoginReq);
    }

    /**
     * kickUser, transferHost, setSpeaker and unSetSpeaker each wrap the user id in a
     * MemberControlNtfyReq and differ only in the endpoint they call.
     */
    NetStateLiveData<NetResult<Void>> kickUser(String meetingId, String userId) {
        return meetingLibService.kickUser(meetingId, new MemberControlNtfyReq(userId));
    }

    NetStateLiveData<NetResult<Void>> transferHost(String meetingId, String userId) {
        return meetingLibService.transferHost(meetingId, new MemberControlNtfyReq(userId));
    }

    NetStateLiveData<NetResult<Void>> setSpeaker(String meetingId, String userId) {
        return meetingLibService.setSpeaker(meetingId, new MemberControlNtfyReq(userId));
    }

    NetStateLiveData<NetResult<Void>> unSetSpeaker(String meetingId, String userId) {
        return meetingLibService.unSetSpeaker(meetingId, new MemberControlNtfyReq(userId));
    }

    /**
     * The resource id is wrapped in a ShareResourceReq, and endShareResource sends the same body
     * to the end endpoint.
     */
    NetStateLiveData<NetResult<Void>> startShareResource(String meetingId, String resourceId) {
        return meetingLibService.startShareResource(meetingId, new ShareResourceReq(resourceId));
    }

    NetStateLiveData<NetResult<Void>> endShareResource(String meetingId, String resourceId) {
        return meetingLibService.endShareResource(meetingId, new ShareResourceReq(resourceId));
    }
}
