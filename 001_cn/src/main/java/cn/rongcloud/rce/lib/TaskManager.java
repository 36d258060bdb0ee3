/*
 * Builds the process-wide tools shared by all tasks: a background HandlerThread and its handler, a
 * main-looper handler, a single-thread executor, an HTTP client and the TaskDispatcher. It also
 * initialises the conference, feature-config and default-portrait helpers with them. Built-in and
 * custom tasks are handed to the dispatcher only in syncConfigIfNeed, after a successful server
 * fetch of the feature config. Custom tasks must be registered before init, because registerTask
 * throws once an instance exists.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业务模块管理
 * <p>
 * 管理所有业务模块以及需要给每个业务模块提供的统一工具
 * </p>
 */
public class TaskManager {

    private static final String TAG = TaskManager.class.getSimpleName();

    /**
     * Null until init; each init call replaces it with a fresh instance, and registerTask uses its
     * presence to reject late registrations.
     */
    private static TaskManager sIns;

    /**
     * EABConfig 集合
     */
    private EABConfig eabConfig;
    /**
     * 提供统一的非交互的后台线程
     */
    private Handler bgHandler;
    /**
     * UI 线程
     */
    private Handler uiHandler;
    /**
     * 单线程池
     */
    private ExecutorService executorService;
    /**
     * 注册分发器
     */
    private TaskDispatcher dispatcher;

    /**
     * 自定义业务模块
     * 模块需要在 {@link #init(Context, EABConfig)} 之前注册
     */
    private static List<ITask> customizedTaskList = new ArrayList<>();

    /**
     * 初始化所有模块
     *
     * @param context
     * @param config
     */
    public static void init(Context context, EABConfig config) {
        init(context, config, null);
    }

    public static void init(Context context, EABConfig config, DbHelperCallback callback) {
        // Passes updateConfig as false, so no config sync starts here and tasks stay unregistered
        // until the caller runs syncConfigIfNeed.
        init(context, config, callback, false, null);
    }

    /**
     * 初始化所有模块功能
     */

    public static void init(Context context, EABConfig config, DbHelperCallback callback, boolean updateConfig, SyncConfigCallback syncConfigCallback) {
        sIns = new TaskManager(context, config, callback);
        if (updateConfig) {
            // The wrapper forwards without a null check, so syncConfigCallback must be non-null
            // when updateConfig is true.
            sIns.syncConfigIfNeed(new SyncConfigCallback() {
                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    syncConfigCallback.onFailSyncConfig(errorCode);
                }

                @Override
                public void onSuccessSyncConfig() {
                    syncConfigCallback.onSuccessSyncConfig();
                }
            });
        }

    }

    /**
     * @return instance
     */
    public static TaskManager getInstance() {
        return sIns;
    }

    private TaskManager() {
    }

    private TaskManager(Context context, EABConfig config, DbHelperCallback dbCallback) {
        HandlerThread handlerThread = new HandlerThread(TAG);
        // The thread must be started before getLooper, which returns null for a thread not yet
        // started and otherwise waits until its looper exists.
        handlerThread.start();

        eabConfig = config;
        bgHandler = new Handler(handlerThread.getLooper());
        uiHandler = new Handler(context.getMainLooper());
        executorService = Executors.newSingleThreadExecutor();
        // HttpClientHelper needs the interceptor, and the dispatcher needs the HttpClientHelper.
        // The interceptor is therefore built first and given the dispatcher afterwards through a
        // setter.
        RceInterceptor rceInterceptor = new RceInterceptor();
        HttpClientHelper httpClientHelper = new HttpClientHelper(context, config.getAppServer(), rceInterceptor);
        dispatcher = new TaskDispatcher(context, httpClientHelper, bgHandler, uiHandler, dbCallback);
        rceInterceptor.setDispatcher(dispatcher);
        ConferenceCallClient.init(httpClientHelper);
        // FeatureConfigManager is initialised here, before syncConfigIfNeed can call its
        // getInstance.
        FeatureConfigManager.init(context, httpClientHelper, dispatcher);
        DefaultPortraitGenerate.init(context);
    }

    /**
     * 主动请求服务器配置
     *
     * @param callback 同步配置结果回调
     */
    public void syncConfigIfNeed(final SyncConfigCallback callback) {
        // A cache exists only after a fetch in this process, which already ran initTasks, so
        // tasks are not registered again.
        if (FeatureConfigManager.getInstance().isExistCache()) {
            if (callback != null) {
                // On this path the callback runs synchronously on the calling thread, while the
                // fetch path posts it to the UI thread.
                callback.onSuccessSyncConfig();
            }
            return;
        }
        FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                // Tasks are set up on the UI thread whether or not a callback is given.
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        RongLog.i(TAG, "syncConfig success from server. ");
                        // Each dispatcher.init inside resets the dispatcher state to INIT and
                        // calls the task's onInit, all on the UI thread.
                        initTasks();
                        if (callback != null) {
                            callback.onSuccessSyncConfig();
                        }
                    }
                });
            }

            @Override
            public void onFail(final RceErrorCode errorCode) {
                RongLog.e(TAG, "syncConfigFromServer error:" + errorCode);
                // On failure no task is registered, and a later call fetches again as long as no
                // cache exists.
                if (callback != null) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailSyncConfig(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化 Tasks
     */
    private void initTasks() {
        // 基础服务
        dispatcher.init(IMTask.getInstance());
        // 用户验证
        dispatcher.init(AuthTask.getInstance());
        // 员工信息
        dispatcher.init(UserTask.getInstance());
        // 群组&讨论组
        dispatcher.init(GroupTask.getInstance());
        // 组织架构
        dispatcher.init(OrganizationTask.getInstance());
        // 企业信息
        dispatcher.init(CompanyTask.getInstance());
        // 应用缓存
        dispatcher.init(CacheTask.getInstance());
        // 设置主题
        dispatcher.init(ThemeTask.getInstance());
        // 会话
        dispatcher.init(ConversationTask.getInstance());
        // 用户状态
        dispatcher.init(PresenceTask.getInstance());
        // 好友信息
        dispatcher.init(FriendTask.getInstance());
        // 二维码信息
        dispatcher.init(QRCodeTask.getInstance());
        // 置顶信息
        dispatcher.init(PinTask.getInstance());
        // 通话记录
        dispatcher.init(CallLogTask.getInstance());
        // 设置
        dispatcher.init(SettingTask.getInstance());
        // 多设备管理
        dispatcher.init(DevicesManagerTask.getInstance());
        // 公共服务
        dispatcher.init(PublicServiceTask.getInstance());
        // 收藏数据
        dispatcher.init(FavoritesTask.getInstance());
        // 自定义业务模块
        List<ITask> customizedTaskList = getCustomizedTaskList();
        // Built-in tasks are registered in a fixed order and custom tasks follow in registration
        // order. The dispatcher keeps them in a HashSet, so later lifecycle events reach them in
        // no defined order.
        if (customizedTaskList.size() > 0) {
            for (ITask task : customizedTaskList
            ) {
                dispatcher.init(task);
            }
        }
    }

    /**
     * @return 获取 EABConfig 集合
     */
    public EABConfig getEabConfig() {
        return eabConfig;
    }

    /**
     * @return 获取 UI 线程
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * @return 获取统一后台线程
     */
    public Handler getBgHandler() {
        return bgHandler;
    }

    /**
     * 返回注册分发器
     *
     * @return
     */
    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * 获取自定义业务模块
     *
     * @return
     */
    public static List<ITask> getCustomizedTaskList() {
        return customizedTaskList;
    }

    /**
     * 需要在 init 方法之前注册自定义模块
     *
     * @param task
     */
    public static void registerTask(ITask task) {
        // Any call after init throws ExceptionInInitializerError, even though the tasks are handed
        // to the dispatcher later, in initTasks.
        if (sIns != null) {
            throw new ExceptionInInitializerError("registerTask should be called before TaskManager.init()");
        }
        customizedTaskList.add(task);
    }

    /**
     * 返回统一的非交互的后台线程
     *
     * @return
     */
    public Handler getBackgroundHandler() {
        return bgHandler;
    }

    /**
     * 单线程池
     *
     * @return
     */
    public ExecutorService getAsyncExecutor(){
        // Runs submitted work one job at a time in submission order, on a thread separate from the
        // background handler's.
        return executorService;
    }

    /**
     * 初始化 SDK 时同步配置请求回调接口
     */
    public interface SyncConfigCallback {
        /**
         * Both methods are called on the UI thread after a server fetch, or directly on the
         * caller's thread when a cached config exists.
         */
        public void onFailSyncConfig(RceErrorCode errorCode);

        public void onSuccessSyncConfig();
    }

}
