/*
 * Retrofit endpoints for the host's in-meeting controls: setting or cancelling a speaker, removing
 * a member, controlling a member's device, ending the meeting, handing the host role to someone
 * else, and creating or deleting a whiteboard. Each method sends its request object as the POST
 * body and returns a NetStateLiveData of NetResult, which needs a matching call adapter on the
 * Retrofit instance that builds this interface. Only createWhite returns a payload
 * (CreateWhiteRepo); the rest return Void, so callers learn only whether the call succeeded.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.req.CreateWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.DeleteWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.EndMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.KickMemberReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingMemberDeviceReq;
import cn.rongcloud.sealmeeting.bean.req.OperationSpeakerReq;
import cn.rongcloud.sealmeeting.bean.req.TransferHostReq;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * setSpeaker and cancelSpeaker take the same OperationSpeakerReq and differ only in their path.
 * The paths have no leading slash, so Retrofit resolves them against the base URL.
 */
public interface ControlService {

  /**
   *
   * <p>设置演讲者</p>
   *
   *  * @param params
   */
  @POST("meetingControl/speaker")
  NetStateLiveData<NetResult<Void>> setSpeaker(@Body OperationSpeakerReq params);
  /**
   *
   * <p>取消演讲者</p>
   *
   *  * @param params
   */
  @POST("meetingControl/speaker/cancel")
  NetStateLiveData<NetResult<Void>> cancelSpeaker(@Body OperationSpeakerReq params);
  /**
   *
   * <p>踢人</p>
   *
   *  * @param params
   */
  @POST("meetingControl/kick")
  NetStateLiveData<NetResult<Void>> kickMember(@Body KickMemberReq params);
  /**
   *
   * <p>禁用/设备</p>
   *
   *  @param params
   */
  @POST("meetingControl/device/control")
  NetStateLiveData<NetResult<Void>> memberDevice(@Body MeetingMemberDeviceReq params);
  /**
   *
   * <p>结束会议</p>
   *
   *  @param params
   */
  @POST("meeting/end")
  NetStateLiveData<NetResult<Void>> endMeeting(@Body EndMeetingReq params);
  /**
   *
   * <p>更改主持人</p>
   *
   *  @param params
   */
  @POST("meetingControl/transferHost")
  NetStateLiveData<NetResult<Void>> transferHost(@Body TransferHostReq params);
  /**
   *
   * <p>创建白板</p>
   *
   *  @param params
   */
  @POST("meeting/whiteboard/create")
  NetStateLiveData<NetResult<CreateWhiteRepo>> createWhite(@Body CreateWhiteReq params);
  /**
   *
   * <p>删除白板</p>
   *
   *  @param params
   */
  @POST("meeting/whiteboard/delete")
  NetStateLiveData<NetResult<Void>> deleteWhite(@Body DeleteWhiteReq params);
}
