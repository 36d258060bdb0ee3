/*
 * A single GET that asks the server for the latest app version for a platform and a version code.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionService {

  /**
   *
   * <p>检测更新</p>
   *
   * @param platform 平台
   * @param versionCode 本应用的版本号
   */
  @GET("appversion/latest")
  NetStateLiveData<NetResult<AppVersionRepo>> checkAppVersion(@Query("platform") String platform, @Query("versionCode") Long versionCode);

}
