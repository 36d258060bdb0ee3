/*
 * Sets up app-wide services at startup and tracks whether any screen is visible, so that a meeting
 * notification service runs only while the app is hidden during a call. init installs the default
 * EventBus, initialises shared helpers and a shared upload manager, and subscribes this object to
 * network error events, which it shows as messages and re-posts as result-code events. Lifecycle
 * callbacks keep two counters: started-minus-stopped activities and created-minus-destroyed
 * activities. notifyChange acts only when the visible count crosses zero, stopping the service
 * when a screen appears and starting it when the last one is hidden. Destroying the last created
 * activity also stops the service.
 */
package cn.rongcloud.sealmeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.combine_bitmap.cache.PortraitDiskLruCache;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.sealmeeting.base.ActivityManager;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.net.RequestMsgUtil;
import cn.rongcloud.sealmeeting.service.MeetingNotificationService;
import cn.rongcloud.sealmeeting.util.BarUtil;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeetinglib.util.LibRequestMsgUtil;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class MeetingApp extends MeetingLibApp {
    /**
     * Static so that getUploadManager can hand it out anywhere; it stays null until init has run.
     */
    private static UploadManager uploadManager;
    /**
     * Last reported foreground state, so notifyChange reacts only to transitions and not to every
     * start or stop.
     */
    private boolean isActive;
    /**
     * Started minus stopped activities, which is the number currently visible.
     */
    private int activeCount = 0;
    /**
     * Created minus destroyed activities, which is the number still alive.
     */
    private int aliveCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Millimetre-based layout units are applied here and again at the end of init.
        setLayoutInit();
        registerLifecycleCallbacks();
    }

    @Override
    public void init() {
        super.init();
        try {
            // This index returns null for every class, so EventBus finds the @Subscribe methods by
            // reflection. If a default bus already exists, installDefaultEventBus throws; the
            // catch logs the error and startup continues.
            EventBus.builder().addIndex(new SubscriberInfoIndex() {
                @Override
                public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
                    return null;
                }
            }).installDefaultEventBus();
        } catch (Exception e) {
            SLog.e("SealMeetingCatchException", "EventBus call addIndex Error !");
            e.printStackTrace();
        }

        RequestMsgUtil.init(getApplication());
        ActivityManager.getInstance().init();
        PortraitDiskLruCache.getInstance().initDiskLruCache(getApplication());
        BarUtil.init(this);
        CountDownManager.getInstance().init();
        LoadingDialogManager.getInstance().init();

        // 90-second connect and response timeouts, HTTPS, and resumable uploads split across up to
        // 3 concurrent tasks.
        com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder()
                .connectTimeout(90)
                .useHttps(true)
                .useConcurrentResumeUpload(true)
                .concurrentTaskCount(3)
                .responseTimeout(90)
                .build();

        uploadManager = new UploadManager(config);

        /**
         * 检测网络信息
         */
        EventBusUtil.getInstance().registerEventBus(this);

        setLayoutInit();
    }

    void setLayoutInit() {
        // Turns off dp and sp adaptation and adapts layouts through millimetre values only.
        AutoSizeConfig.getInstance().getUnitsManager().setSupportDP(false).setSupportSP(false).setSupportSubunits(Subunits.MM);
    }


    /**
     * 网络请求错误 主线程回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetEvent.NetErrorCodeEvent event) {
        // App-side error code: the message is shown first, then the code is re-posted as a
        // ResultCodeSendEvent so subscribed screens can react to it.
        RequestMsgUtil.showMsg(event.getErrorCode());
        EventBus.getDefault().post(new Event.ResultCodeSendEvent(event.getErrorCode()));
    }

    /**
     * 网络请求错误 主线程回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetEvent.LibNetErrorCodeEvent event) {
        // Same flow as the handler above, but the message text comes from the library's helper.
        LibRequestMsgUtil.showMsg(event.getErrorCode());
        EventBus.getDefault().post(new Event.ResultCodeSendEvent(event.getErrorCode()));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM to collect garbage; it does not guarantee that memory is freed.
        System.gc();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                aliveCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activeCount++;
                // With activities A and B, starting A makes the count 1 and marks the app active;
                // starting B makes it 2 and changes nothing.
                notifyChange();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stopping B leaves the count at 1, so the app stays active; stopping A as well
                // drops it to 0 and triggers the background branch.
                activeCount--;
                notifyChange();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                aliveCount--;
                // This covers the user closing the last screen while a room still exists, which
                // the visible-count check alone would miss.
                if (aliveCount == 0) {
                    stopNotificationService();
                }
            }
        });
    }

    private void notifyChange() {
        if (activeCount > 0) {
            //激活状态
            if (!isActive) {
                //不激活状态到前台 ，关闭通知
                isActive = true;
                stopNotificationService();
                // The notification is stopped before the hook runs, so subclasses see the app
                // already out of its background state.
                onForeground();
            }
        } else {
            //非激活状态
            if (isActive) {
                //激活状态转为非激活状态
                isActive = false;
                //开启会议内通知
                if (RCRTCEngine.getInstance().getRoom() != null && CacheManager.getInstance().getMeetingCallStatus()) {
                    // From API 26, a service started from the background has to be started as a
                    // foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, MeetingNotificationService.class));
                    } else {
                        startService(new Intent(this, MeetingNotificationService.class));
                    }
                }

            }
        }
    }

    /**
     * The app came to the foreground: its first screen started.
     */
    protected void onForeground() {
    }

    private void stopNotificationService() {
        // Guarded by the room check, so stopService is not sent when no room is open.
        if (RCRTCEngine.getInstance().getRoom() != null) {
            stopService(new Intent(this, MeetingNotificationService.class));
        }
    }

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    private void catchException() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable ex) {
                SLog.e("SealMeetingCatchException", "Thread:" + Thread.currentThread().getName() + "-at:" + ex.getStackTrace()[0].getClassName() + "--detail:" + ex.getMessage() + "--" + thread.getName());
                ex.printStackTrace();
            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {

                    try {
                        Looper.loop();
                    } catch (Exception e) {
                        SLog.e("SealMeetingCatchException", "Thread:" + Thread.currentThread().getName() + "--at:" + e.getStackTrace()[0].getClassName() + "--detail:" + e.getMessage());
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });

    }


}
