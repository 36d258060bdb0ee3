package cn.rongcloud.rce.kit;

import cn.rongcloud.common.BuildConfig;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.config.MomentModule;
import cn.rongcloud.rce.kit.tasks.SecretChatTask;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.ixdabex.workstudio.UserCache;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * The Application the manifest names: completes MultiDexApp → MeetingLibApp → MeetingApp and starts what
 * they leave to the caller. getApp() and getContext() come from MultiDexApp.
 */
public class RceApp extends MeetingApp {
    /** Setting for the app server's address; unset, the build's default server is used. */
    public static final String APP_SERVER_SETTING = "workstudio.appServer";
    /** Setting for the account-auth server's address; unset, it is the app server's epass/ path. */
    public static final String EPASS_SERVER_SETTING = "workstudio.epassServer";

    /**
     * The managers start only once the user has accepted the agreement: the splash saves the acceptance and
     * then runs onCreate again (what comes before the agreement, the screen counter with it, is set up once).
     */
    @Override
    public void onCreate() {
        // The parent setup runs only while getApp() is not yet this object. When the splash calls
        // onCreate a second time, the pre-agreement setup is skipped instead of running twice.
        if (getApp() != this) {
            super.onCreate();
        }
        // Until the agreement is accepted, nothing below runs. After the splash saves the
        // acceptance, it calls onCreate again.
        if (!UserCache.getAgreement(this)) {
            return;
        }
        init();
        RceGlideManager.getInstance().init(this);
        // The server picked on the server-config screen wins over the setting.
        String appServer = System.getProperty(APP_SERVER_SETTING, BuildConfig.Def_App_Server);
        // If several cached entries are checked, the last one wins. An empty list keeps the
        // setting or the build default.
        for (ServerConfigBean bean : ServerConfigHelper.getInstance().getServerListByCache(this)) {
            if (bean.isCheck()) {
                appServer = bean.getAddress();
            }
        }
        // Custom tasks must be registered before TaskManager.init().
        TaskManager.registerTask(SecretChatTask.getInstance());
        // The moment module, found by class name; nothing else registers it.
        ITask momentTask = MomentModule.getTask();
        if (momentTask != null) {
            TaskManager.registerTask(momentTask);
        }
        // The custom tasks registered above must already be in place here, because
        // TaskManager.init() picks them up.
        TaskManager.init(this, new EABConfig.Builder().setAppServer(appServer).build());
        // The app's message types, item providers, input-bar plug-ins and chat screens for the IM kit.
        ProviderConfig.init(this);
        // The meeting and meeting-control servers are paths of the app server; nothing else starts their clients.
        String server = TaskManager.getInstance().getEabConfig().getAppServer() + "/";
        ModelClient.getInstance().init(this, server);
        MeetingLibManager.getInstance().setServerInfo(server);
        // Nothing else starts the account-auth SDK that the sign-in and second-factor screens call.
        EpassBaseSDK.Builder().init(this).setBaseUrl(System.getProperty(EPASS_SERVER_SETTING, server + "epass/"));
    }

    /** Back in the foreground with a user signed in here (not signed out since) whose IM connection has ended. */
    @Override
    protected void onForeground() {
        ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        // Reconnect only when a login status exists and the connection is neither up nor ended by
        // signing out. A signed-out user is never reconnected.
        if (AuthTask.getInstance().getLoginStatuses() != null && status != ConnectionStatus.CONNECTED
                && status != ConnectionStatus.SIGN_OUT) {
            IMTask.getInstance().resumeConnect();
        }
    }
}
