/*
 * Retrofit endpoints for the user account: sending a verification code, logging in, editing the
 * profile, refreshing the IM token and fetching a token for image uploads. The first three carry
 * request objects; refreshToken and uploadImgToken send no body or query parameters from this
 * interface. Every result comes back as NetStateLiveData of NetResult.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.bean.repo.RefreshIMTokenRepo;
import cn.rongcloud.sealmeeting.bean.repo.UploadImgTokenRepo;
import cn.rongcloud.sealmeeting.bean.req.LoginReq;
import cn.rongcloud.sealmeeting.bean.req.SendCodeReq;
import cn.rongcloud.sealmeeting.bean.req.UserModifyReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Only login, refreshToken and uploadImgToken return data; sendCode and modify return Void.
 */
public interface UserService {

  /**
   *
   * <p>发送验证码</p>
   *
   * @param params
   */
  @POST("user/sendCode")
  NetStateLiveData<NetResult<Void>> sendCode(@Body SendCodeReq params);

  /**
   *
   * <p>登录</p>
   *
   * @param params
   */
  @POST("user/login")
  NetStateLiveData<NetResult<LoginRepo>> login(@Body LoginReq params);


  /**
   *
   * <p>更改信息</p>
   *
   * @param params 参数请求
   */
  @PUT("user/modify")
  NetStateLiveData<NetResult<Void>> modify(@Body UserModifyReq params);


  /**
   *
   * <p>刷新token</p>
   *
   *
   */
  @POST("user/refreshToken")
  NetStateLiveData<NetResult<RefreshIMTokenRepo>> refreshToken();


  /**
   *
   * <p>获取上传根据文件token</p>
   *
   * /user/getImageToken
   *
   */
  @GET("user/getImageToken")
  NetStateLiveData<NetResult<UploadImgTokenRepo>> uploadImgToken();
}
