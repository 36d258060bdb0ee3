/*
 * Declares the Retrofit client for the meeting-control REST calls and user login. Each method
 * pairs an HTTP verb with a path template from MeetingLibUrl, and fills the template's {meetingId}
 * segment from the meetingId argument. Where there is a request object, it is sent as the body.
 * Results arrive as a NetStateLiveData of NetResult, typed Void where the endpoint returns no
 * payload.
 */
package cn.rongcloud.sealmeetinglib.lib;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.repo.UserLoginRepo;
import cn.rongcloud.sealmeetinglib.bean.req.DeviceControlReq;
import cn.rongcloud.sealmeetinglib.bean.req.MemberControlNtfyReq;
import cn.rongcloud.sealmeetinglib.bean.req.ShareResourceReq;
import cn.rongcloud.sealmeetinglib.bean.req.UpdateLockStatusReq;
import cn.rongcloud.sealmeetinglib.bean.req.UserLoginReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Package-private, so only code in this package can create or call this client.
 */
interface MeetingLibService {

    /**
     * Asks for control of a member's device; accept and reject below send the same
     * DeviceControlReq body type to their own sub-paths.
     */
    @POST(MeetingLibUrl.DEVICE_CONTROL)
    NetStateLiveData<NetResult<Void>> deviceControl(
            @Path("meetingId") String meetingId, @Body DeviceControlReq deviceControlReq);

    @POST(MeetingLibUrl.DEVICE_CONTROL_ACCEPT)
    NetStateLiveData<NetResult<Void>> deviceControlAccept(
            @Path("meetingId") String meetingId, @Body DeviceControlReq deviceControlReq);

    @POST(MeetingLibUrl.DEVICE_CONTROL_REJECT)
    NetStateLiveData<NetResult<Void>> deviceControlReject(
            @Path("meetingId") String meetingId, @Body DeviceControlReq deviceControlReq);

    @POST(MeetingLibUrl.END_SHARE_RESOURCE)
    NetStateLiveData<NetResult<Void>> endShareResource(
            @Path("meetingId") String meetingId, @Body ShareResourceReq shareResourceReq);

    /**
     * Kick, set speaker, unset speaker and transfer host all share the MemberControlNtfyReq body
     * and differ only in path.
     */
    @POST(MeetingLibUrl.KICK_USER)
    NetStateLiveData<NetResult<Void>> kickUser(
            @Path("meetingId") String meetingId, @Body MemberControlNtfyReq memberControlNtfyReq);

    /**
     * The only GET here and one of only two calls that return data, a MeetingControlInfoRepo for
     * the given meeting.
     */
    @GET(MeetingLibUrl.MEETING_CONTROL_INFO)
    NetStateLiveData<NetResult<MeetingControlInfoRepo>> meetingControlInfo(
            @Path("meetingId") String meetingId);

    /**
     * Sends no body; the meeting id in the path is the whole request.
     */
    @POST(MeetingLibUrl.MEETING_END)
    NetStateLiveData<NetResult<Void>> meetingEnd(@Path("meetingId") String meetingId);

    @POST(MeetingLibUrl.SET_SPEAKER)
    NetStateLiveData<NetResult<Void>> setSpeaker(
            @Path("meetingId") String meetingId, @Body MemberControlNtfyReq memberControlNtfyReq);

    @POST(MeetingLibUrl.START_SHARE_RESOURCE)
    NetStateLiveData<NetResult<Void>> startShareResource(
            @Path("meetingId") String meetingId, @Body ShareResourceReq shareResourceReq);

    @POST(MeetingLibUrl.TRANSFER_HOST)
    NetStateLiveData<NetResult<Void>> transferHost(
            @Path("meetingId") String meetingId, @Body MemberControlNtfyReq memberControlNtfyReq);

    @POST(MeetingLibUrl.UN_SET_SPEAKER)
    NetStateLiveData<NetResult<Void>> unSetSpeaker(
            @Path("meetingId") String meetingId, @Body MemberControlNtfyReq memberControlNtfyReq);

    /**
     * Uses PUT, unlike every other write call here, which uses POST.
     */
    @PUT(MeetingLibUrl.UPDATE_MEETING_LOCK_STATUS)
    NetStateLiveData<NetResult<Void>> updateMeetingLockStatus(
            @Path("meetingId") String meetingId, @Body UpdateLockStatusReq updateLockStatusReq);

    /**
     * The only call without a meetingId path segment, so it can run before any meeting is known;
     * it returns the login data in UserLoginRepo.
     */
    @POST(MeetingLibUrl.USER_LOGIN)
    NetStateLiveData<NetResult<UserLoginRepo>> userLogin(@Body UserLoginReq userLoginReq);

}
