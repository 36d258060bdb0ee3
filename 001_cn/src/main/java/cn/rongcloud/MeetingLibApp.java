/*
 * Application subclass that stores itself in a static field as soon as its base context is
 * attached, so getApplication can return it even before onCreate runs. init must be called
 * explicitly, because onCreate does not call it. init sets up logging in every process. It starts
 * the Glide, request, time, toast, cache and thread helpers only when the current process name
 * equals the package name, which identifies the main process.
 */
package cn.rongcloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;

import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeetinglib.util.LibRequestMsgUtil;

import io.rong.common.SystemUtils;

public class MeetingLibApp extends MultiDexApp {
  private static MeetingLibApp sealMeetingApp;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Set here rather than in onCreate so the instance is available from the earliest point the
    // framework calls into the app.
    sealMeetingApp = this;
  }

  public static MeetingLibApp getApplication() {
    return sealMeetingApp;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  public void init() {
    SLog.init(sealMeetingApp);

    ApplicationInfo applicationInfo = this.getApplicationInfo();
    // Processes whose name differs from the package name skip these helpers and keep only the
    // logging set up above.
    if (applicationInfo.packageName.equals(
        SystemUtils.getCurrentProcessName(this.getApplicationContext()))) {
      GlideManager.getInstance().init(this);
      LibRequestMsgUtil.init(sealMeetingApp);
      TimeUtil.init(sealMeetingApp);
      ToastUtil.init(sealMeetingApp);
      CacheManager.getInstance().init(sealMeetingApp);
      ThreadManager.getInstance().init();
    }
  }
}
