/*
 * Retrofit endpoints for the meeting lifecycle: scheduling, looking up and joining a meeting,
 * leaving and deleting it, changing device settings, renaming a member, fetching members in one
 * batch, starting and stopping recording, paging through history, and loading the full
 * configuration. Bodies, path segments and query parameters are mapped by Retrofit's annotations,
 * and every result is wrapped in NetStateLiveData of NetResult. Endpoints with nothing to return
 * use Void, and meetingUserInfo returns a list of member records.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MeetingService {

  /**
   *
   * <p>预定会议</p>
   *
   * @param params
   */
  @POST("meeting/schedule")
  NetStateLiveData<NetResult<ScheduleRepo>> scheduleMeeting(@Body ScheduleReq params);


  /**
   *
   * <p>获取会议信息</p>
   *
   * @param meetingId 会议ID
   */
  @GET("meeting/{meetingId}")
  NetStateLiveData<NetResult<MeetingInfoRepo>> meetingInfo(@Path("meetingId") String meetingId);


  /**
   *
   * <p>加入会议</p>
   *
   * @param params
   */
  @POST("meeting/join")
  NetStateLiveData<NetResult<JoinMeetingRepo>> joinMeeting(@Body JoinMeetingReq params);


  /**
   *
   * <p>参数配置</p>
   *
   *
   */
  @GET("configuration/all")
  NetStateLiveData<NetResult<ConfigurationRepo>> meetingConfiguration();

  /**
   *
   * <p>会议删除</p>
   *
   * @param meetingId 删除会议
   */
  @DELETE("meeting/{meetingId}")
  NetStateLiveData<NetResult<Void>> meetingDelete(@Path("meetingId") String meetingId);


  /**
   *
   * <p>退出会议</p>
   *
   * @param params
   */
  @POST("meeting/leave")
  NetStateLiveData<NetResult<Void>> meetingQuit(@Body QuitMeetingReq params);


  /**
   *
   * <p>设备设定</p>
   *
   * @param params
   */
  @POST("meeting/setting")
  NetStateLiveData<NetResult<Void>> meetingSetting(@Body MeetingSettingReq params);


  /**
   *
   * <p>编辑成员昵称</p>
   *
   * @param params
   */
  @PUT("meeting/member/name")
  NetStateLiveData<NetResult<Void>> meetingUpdateName(@Body UpdateNameReq params);


  /**
   *
   * <p>获取成员信息</p>
   *
   * @param params 获取成员信息
   */
  @POST("meeting/member/batch")
  NetStateLiveData<NetResult<List<MeetingUserInfoRepo>>> meetingUserInfo(@Body MeetingUserInfoReq params);

  /**
   *
   * <p>开启录制</p>
   *
   * @param params
   */
  @POST("meeting/record/start")
  NetStateLiveData<NetResult<Void>> meetingRecordStart(@Body StartRecordMeetingReq params);
  /**
   *
   * <p>停止录制</p>
   *
   * @param params
   */
  @POST("meeting/record/end")
  NetStateLiveData<NetResult<Void>> meetingRecordStop(@Body StopRecordMeetingReq params);
  /**
   *
   * <p>获取历史会议</p>
   *
   * @param from
   * @param size
   */
  @GET("meeting/history")
  NetStateLiveData<NetResult<MeetingHistoryCountRepo>> getMeetingHistory(@Query("from") int from,@Query("size") int size);

}
