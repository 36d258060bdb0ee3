/*
 * Connects the app to the IM SDK through a single task object. onInit sets the servers and the app
 * key. It then registers the receive listener, the connection listener, a user-info provider,
 * portrait loading, conversation-list click handling and a message interceptor. The login
 * lifecycle hooks then connect or log out. Incoming messages fan out to ReceiveMessageRouter
 * instances, and outgoing ones go through SendMessageRouter instances and a private-chat
 * relationship gate that can stop the send. Connection changes go to EventBus and to
 * ConnectStateObserver instances, and a rejected token leads to a token refresh and a reconnect.
 * onInit must finish before any receive router or connection observer is registered.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.adapter.RceImageEngineAdapter;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.common.CountDownTimer;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.AndroidConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.IOSConfig;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessagePushConfig;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends ITask so the dispatcher can drive it through the lifecycle hooks overridden below:
 * onLoginSuccess, onReLogin, onLogout, onInactive and onConnectFail. The taskDispatcher field read
 * in onConnectFail is not declared here, so it comes from the superclass. The other behaviour is
 * installed once in onInit as SDK listeners that read this object's router lists and observer
 * slots.
 */
public class IMTask extends ITask {

    /**
     * Hook for incoming messages. For each message, the receive listener in onInit calls every
     * registered router in insertion order, even after one has returned true. It reports the
     * message as processed when at least one router returned true. The parameters are passed on
     * unchanged from the SDK receive callback, in the order left, hasPackage, offline.
     */
    public interface ReceiveMessageRouter {
        boolean onReceived(
                Message message, int left, boolean hasPackage, boolean offline);
    }

    /**
     * Gets every connection status change. The calls are posted to the dispatcher's UI handler, so
     * implementations run on that handler's thread. By the time they run, the EventBus event for
     * the same status has already been posted and any CONNECTED login flag has already been
     * cached.
     */
    public interface ConnectStateObserver extends ITaskObserver {
        void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);
    }

    /**
     * Called once for every received message with a flag that is true only when hasPackage is
     * false and left is 0. Implementations therefore see many false values while a batch is still
     * arriving.
     */
    public interface OfflineMessageReceiveIsComplete {
        void messageReceiveIsComplete(boolean isComplete);
    }

    /**
     * Two-stage hook around sending. onSend runs before the message leaves: routers are chained so
     * each one gets the previous router's result, and returning null stops the send. onSent runs
     * after sending, and the first router that returns true ends the chain and marks the sent
     * message as intercepted.
     */
    public interface SendMessageRouter {
        Message onSend(Message msg);

        boolean onSent(Message msg);
    }

    /**
     * Only one observer is held at a time. The conversation list behaviour listener passes plain
     * clicks and portrait clicks to it and returns its boolean to the kit, which tells the kit
     * whether the click was consumed.
     */
    public interface ConversationClickObserver extends ITaskObserver {
        boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation);

        boolean onConversationPortraitClick(
                Context context, Conversation.ConversationType type, String targetId);
    }

    /**
     * Single slot, replaced by each setMessageReceiveIsComplete call. When it is null, the receive
     * listener skips the completion report and goes straight to the routers.
     */
    private OfflineMessageReceiveIsComplete messageReceiveIsComplete;
    private Context mContext;
    /**
     * Created inside onInit, not here. addReceiveMessageRouter and removeReceiveMessageRouter use
     * it without a null check, so onInit has to run before either of them is called.
     */
    private ArrayList<ReceiveMessageRouter> mReceiveMessageRouters;
    /**
     * Created with the object, so send routers can be registered before onInit. The interceptor
     * installed by setSendMessageListener walks it in insertion order for both onSend and onSent.
     */
    private ArrayList<SendMessageRouter> mSendMessageRouters = new ArrayList<>();
    /**
     * Also created late in onInit, after the connection listener has been registered. Until then,
     * add and remove do nothing and give no error.
     */
    private List<ConnectStateObserver> connectStateObservers;
    /**
     * Static handles to the kit and client singletons, assigned in onInit and null before it.
     * IMLibApi is what the receive interceptor uses to read group history after deleting a
     * member-change notice.
     */
    public static RongIM IMKitApi;
    public static RongIMClient IMLibApi;
    private CountDownTimer countDownTimer;
    /**
     * A single slot, not a list: registering a second observer replaces the first, so only the
     * most recently added observer gets clicks.
     */
    private ConversationClickObserver conversationClickObserver;
    // 用于记录群组信息正在请求头像信息的群id
    // 防止重复请求头像
    private Map<String, String> requestGroupPortraitMap = new HashMap<>();
    /**
     * User ids whose staff info the user-info provider is currently fetching. An id is added
     * before the request and removed in both callbacks, so repeated provider calls for the same id
     * return null without a second request until the first one finishes. The file transfer robot
     * id never enters this set.
     */
    private Set<String> requestUserInfoByProviderSet = new HashSet<>();

    /**
     * Private so that the only instance is the one created by SingleTonHolder.
     */
    private IMTask() {

    }

    /**
     * Replaces any earlier listener. Passing null stops the per-message completion reports.
     */
    public void setMessageReceiveIsComplete(OfflineMessageReceiveIsComplete receiveIsComplete) {
        this.messageReceiveIsComplete = receiveIsComplete;
    }

    /**
     * Holder idiom: sIns is created when getInstance first touches this nested class. Class
     * initialisation guarantees it is built only once, without explicit locking.
     */
    private static class SingleTonHolder {
        private static IMTask sIns = new IMTask();
    }

    public static IMTask getInstance() {
        return IMTask.SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, final TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        this.mContext = context;
        RongIMInfo info = FeatureConfigManager.getInstance().getRongIMInfo();
        // The media server is applied only together with a non-empty navigation server. An empty
        // navigation server skips both, even when a media server is configured.
        if (!TextUtils.isEmpty(info.getNaviServer())) {
            RongIMClient.setServerInfo(info.getNaviServer(), info.getMediaServer());
        }
        if (!TextUtils.isEmpty(info.getStatsServer())) {
            RongIMClient.setStatisticDomain(info.getStatsServer());
        }
        // 关闭客户端被踢下线监听
        // 以回调onChanged中TOKEN_INCORRECT执行单点登录
        RongIMClient.getInstance().setReconnectKickEnable(false);
        // Initialised with the application object from MultiDexApp rather than the context passed
        // to onInit, using the app key from the feature configuration.
        RongIM.init(MultiDexApp.getApp(), info.getAppKey());
        // Clears any notifications the kit is already showing as soon as the kit has been
        // initialised.
        RongNotificationManager.getInstance().clearAllNotification();
        RongLog.e(HttpClientHelper.class.getSimpleName(), "RongIM初始化");
        // Every incoming message comes here. The completion callback runs first, then all receive
        // routers, and internal handling runs only when no router claimed the message. The flag
        // returned is what the SDK gets back.
        RongIM.addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(
                    Message message, int left, boolean hasPackage, boolean offline) {
                RongLog.d("IMTask", "onReceive:" + message.getObjectName());
                boolean isProcessed;
                isProcessed = false;
                // Example: the last message of an offline batch has left 0 and hasPackage false,
                // which gives true. An earlier message in the same batch, with left 5, gives
                // false.
                if (messageReceiveIsComplete != null) {
                    messageReceiveIsComplete
                            .messageReceiveIsComplete(hasPackage == false && left == 0);
                }
                // There is no early exit: a router that returns true does not stop later routers
                // from seeing the same message, so routers must tolerate a message that another
                // router has already handled.
                for (ReceiveMessageRouter router : mReceiveMessageRouters) {
                    if (router.onReceived(message, left, hasPackage, offline)) {
                        isProcessed = true;
                    }
                }
                if (!isProcessed) {
                    // 外部路由均未处理时，在内部处理消息。
                    isProcessed = handleMentionedMessage(message);
                }
                RongLog.d("IMTask", "onReceive isProcess:" + isProcessed);
                return isProcessed;
            }
        });
        RongIM.setConnectionStatusListener(
                new RongIMClient.ConnectionStatusListener() {
                    @Override
                    public void onChanged(final ConnectionStatus status) {
                        RongLog.d("IMTask", "onChanged : " + status);
                        RongLog.d("IMTask", "onChanged, has token : " + !TextUtils.isEmpty(CacheTask.getInstance().getToken()));
                        // EventBus gets every status, including TOKEN_INCORRECT and
                        // CONN_USER_BLOCKED, before any recovery below starts. Subscribers may
                        // therefore see a token error shortly before the reconnect result.
                        EventBus.getDefault().post(new Event.IMConnectionStatusChangeEvent(status));
                        // Only CONNECTED sets the cached login status. No status handled in this
                        // listener sets it back to false.
                        if (status == ConnectionStatus.CONNECTED) {
                            CacheTask.getInstance().cacheLoginStatus(true);
                        }
                        // Posted rather than called directly so that observers run on the UI
                        // handler's thread. The for-each loop reads the list when the runnable
                        // runs. An observer must not add or remove observers from inside
                        // onChanged, because that changes the list during iteration.
                        taskDispatcher.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                for (IMTask.ConnectStateObserver connectStateObserver :
                                        connectStateObservers) {
                                    connectStateObserver.onChanged(status);
                                }
                            }
                        });

                        // A rejected token is recovered without user action. AuthTask fetches a
                        // new token, the token is cached, and the SDK connects again with it. The
                        // outcome is reported to the dispatcher from the connect callback below.
                        if (status.equals(ConnectionStatus.TOKEN_INCORRECT)) {
                            AuthTask.getInstance()
                                    .refreshToken(
                                            new SimpleResultCallback<String>() {
                                                @Override
                                                public void onSuccessOnUiThread(String imToken) {
                                                    // Cached before connecting, so a later resumeConnect
                                                    // uses the fresh token even if this particular
                                                    // connect fails.
                                                    CacheTask.getInstance().cacheToken(imToken);

                                                    RongIM.connect(
                                                            imToken,
                                                            new RongIMClient.ConnectCallback() {
                                                                @Override
                                                                public void onSuccess(String s) {
                                                                    // Reports success to the dispatcher with the user id
                                                                    // the SDK passes to the connect callback.
                                                                    taskDispatcher.connectSuccess(s);
                                                                }

                                                                @Override
                                                                public void onError(
                                                                        RongIMClient.ConnectionErrorCode
                                                                                e) {
                                                                    RongLog.e(
                                                                            "IMTask",
                                                                            "connectChange refresh connect onError: "
                                                                                    + e.toString());
                                                                    // Only logged. The blocked check below alone decides
                                                                    // which dispatcher outcome follows.
                                                                    if (e.equals(
                                                                            RongIMClient.ConnectionErrorCode
                                                                                    .RC_CONN_TOKEN_INCORRECT)) {
                                                                        RongLog.e(
                                                                                "IMTask",
                                                                                "onError: RC_CONN_TOKEN_INCORRECT");
                                                                    }
                                                                    // Blocked accounts always end in connectFail. For
                                                                    // any other error, a non-empty current user id from
                                                                    // the client is treated as a usable session and
                                                                    // reported as success with that id. A null or empty
                                                                    // id is reported as connectFail with the same error.
                                                                    if (e.equals(
                                                                            RongIMClient.ConnectionErrorCode
                                                                                    .RC_CONN_USER_BLOCKED)) {
                                                                        taskDispatcher
                                                                                .connectFail(e);
                                                                    } else {
                                                                        String currentUserId =
                                                                                RongIMClient
                                                                                        .getInstance()
                                                                                        .getCurrentUserId();
                                                                        if (currentUserId == null
                                                                                || currentUserId
                                                                                        .isEmpty()) {
                                                                            taskDispatcher
                                                                                    .connectFail(
                                                                                            e);
                                                                        } else {
                                                                            taskDispatcher
                                                                                    .connectSuccess(
                                                                                            currentUserId);
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onDatabaseOpened(
                                                                        RongIMClient
                                                                                        .DatabaseOpenStatus
                                                                                databaseOpenStatus) {}
                                                            });
                                                }

                                                @Override
                                                public void onFailOnUiThread(RceErrorCode code) {
                                                    super.onFailOnUiThread(code);
                                                    if (code == RceErrorCode.USER_NEED_LOGIN) {
                                                        EventBus.getDefault()
                                                                .post(
                                                                        new Event.IMConnectionStatusChangeEvent(
                                                                                ConnectionStatus
                                                                                        .KICKED_OFFLINE_BY_OTHER_CLIENT));
                                                    }
                                                }
                                            });
                        } else if (status.equals(ConnectionStatus.CONN_USER_BLOCKED)) {
                            // A blocked account starts the re-login flow with the account-disabled
                            // type instead of reporting a connect failure.
                            taskDispatcher.reLogin(ReLoginType.TYPE_ACCOUNT_DISABLE);
                        } else if (status.equals(ConnectionStatus.CONNECTED)){
                            // Reports connect success for every CONNECTED status, including
                            // reconnects that were not started by the token-refresh path above.
                            // With that path, the dispatcher can therefore hear of success twice.
                            taskDispatcher.connectSuccess(RongIMClient.getInstance().getCurrentUserId());
                        }
                    }
                });
        // Every path through the provider returns null, or throws for an empty id. The real data
        // is fetched asynchronously and pushed into the kit with refreshUserInfoCache, which
        // updates the cached user for the kit's views.
        RongUserInfoManager.getInstance()
                .setUserInfoProvider(
                        new UserDataProvider.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(final String userId) {
                                // A null or empty id is rejected with a RuntimeException rather
                                // than treated as an unknown user.
                                if (TextUtils.isEmpty(userId)) {
                                    throw new RuntimeException("userId can't be null");
                                }
                                RongLog.i("IMTask", "getUserInfoProvider,id:" + userId);
                                // The file transfer robot is looked up through getRobotUserInfo
                                // and is not tracked in requestUserInfoByProviderSet. Each
                                // provider call for it starts a new request, and its failure needs
                                // no cleanup.
                                if (userId.equals(
                                        FeatureConfigManager.getInstance()
                                                .getFileTransferRobotId())) {
                                    // 文件传递助手头像通过网络请求获取后刷新至缓存
                                    UserTask.getInstance()
                                            .getRobotUserInfo(
                                                    FeatureConfigManager.getInstance()
                                                            .getFileTransferRobotId(),
                                                    new SimpleResultCallback<UserBasicInfo>() {
                                                        @Override
                                                        public void onSuccessOnUiThread(
                                                                UserBasicInfo userBasicInfo) {
                                                            // When the robot has no portrait URL, the Uri is
                                                            // parsed from a default avatar generated from the
                                                            // robot's name and id.
                                                            Uri portraitUri;
                                                            if (TextUtils.isEmpty(
                                                                    userBasicInfo.getPortraitUrl())) {
                                                                portraitUri =
                                                                        Uri
                                                                                .parse(DefaultPortraitGenerate
                                                                                        .generateDefaultAvatar(
                                                                                                userBasicInfo
                                                                                                        .getName(),
                                                                                                userBasicInfo
                                                                                                        .getId()));
                                                            } else {
                                                                portraitUri =
                                                                        Uri.parse(
                                                                                userBasicInfo
                                                                                        .getPortraitUrl());
                                                            }
                                                            String name = userBasicInfo.getName();
                                                            UserInfo userInfo =
                                                                    new UserInfo(
                                                                            userId, name, portraitUri);
                                                            RongIM.getInstance()
                                                                    .refreshUserInfoCache(userInfo);
                                                        }
                                                    });
                                } else {
                                    // Duplicate suppression: while a request for this id is still
                                    // running, further calls return null at once and rely on the
                                    // pending request to refresh the cache.
                                    if (requestUserInfoByProviderSet.contains(userId)) {
                                        return null;
                                    }
                                    // 标识该id正在进行请求
                                    requestUserInfoByProviderSet.add(userId);
                                    UserTask.getInstance()
                                            .getStaffInfo(
                                                    userId,
                                                    new SimpleResultCallback<StaffInfo>() {
                                                        @Override
                                                        public void onSuccessOnUiThread(
                                                                StaffInfo staffInfo) {
                                                            // 请求用户信息结束后移除
                                                            requestUserInfoByProviderSet.remove(
                                                                    userId);
                                                            Uri portraitUri;
                                                            // The approval robot keeps its own portrait URL, or
                                                            // an empty Uri when it has none, and never gets a
                                                            // generated avatar. Other users without a URL get an
                                                            // avatar generated from their StaffInfo.
                                                            if (staffInfo
                                                                    .getUserId()
                                                                    .equals(
                                                                            FeatureConfigManager
                                                                                    .getInstance()
                                                                                    .getApprovalRobotId())) {
                                                                portraitUri =
                                                                        Uri.parse(
                                                                                TextUtils.isEmpty(
                                                                                                staffInfo
                                                                                                        .getPortraitUrl())
                                                                                        ? ""
                                                                                        : staffInfo
                                                                                                .getPortraitUrl());
                                                            } else if (TextUtils.isEmpty(
                                                                    staffInfo.getPortraitUrl())) {
                                                                portraitUri =
                                                                        Uri
                                                                                .parse(DefaultPortraitGenerate
                                                                                        .generateDefaultAvatar(
                                                                                                staffInfo));
                                                            } else {
                                                                Uri uri = Uri.parse(staffInfo.getPortraitUrl());
                                                                RongLog.d(IMTask.class.getSimpleName(), "Scheme: " + uri.getScheme());
                                                                RongLog.d(IMTask.class.getSimpleName(), "Host: " + uri.getHost());
                                                                RongLog.d(IMTask.class.getSimpleName(), "Port: " + uri.getPort());
                                                                // A non-empty URL is checked with NetIsolationUtil.
                                                                // When the result is not intercepted, the URL it
                                                                // returns replaces the original; when it is
                                                                // intercepted, the original StaffInfo URL is kept.
                                                                // The three log lines above only record the parsed
                                                                // scheme, host and port.
                                                                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(uri.toString());
                                                                String url = staffInfo.getPortraitUrl();
                                                                if (!isolationResult.isIntercept()) {
                                                                    url = isolationResult.getUrl();
                                                                }
                                                                portraitUri = Uri.parse(url);
                                                            }
                                                            // A null alias is stored as an empty string, so the
                                                            // cached UserInfo always carries a non-null alias.
                                                            String alias =
                                                                    staffInfo.getAlias();
                                                            UserInfo userInfo =
                                                                    new UserInfo(
                                                                            userId,
                                                                            staffInfo.getName(),
                                                                            portraitUri);
                                                            userInfo.setAlias(
                                                                    alias != null ? alias : "");
                                                            RongLog.d(IMTask.class.getSimpleName(), "portraitUrl: " + portraitUri.toString());
                                                            RongIM.getInstance()
                                                                    .refreshUserInfoCache(userInfo);
                                                        }

                                                        @Override
                                                        public void onFailOnUiThread(RceErrorCode code) {
                                                            // Removal on failure matters: without it the id
                                                            // would stay in the set, and every later lookup for
                                                            // that user would return null without asking the
                                                            // server again.
                                                            super.onFailOnUiThread(code);
                                                            // 请求用户信息结束后移除
                                                            requestUserInfoByProviderSet.remove(
                                                                    userId);
                                                        }
                                                    });
                                }
                                return null;
                            }
                        },
                        true);
        // One array sets both the read-receipt conversation type list and the feature-level
        // read-receipt switch. Private, group and encrypted conversations are therefore treated
        // alike, and changing the array changes both settings.
        Conversation.ConversationType[] array = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.ENCRYPTED
        };
        RongIM.getInstance().setReadReceiptConversationTypeList(array);
        // Turns on the kit's new-message and unread-message indicators, and message quoting
        // through enableReference.
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongConfigCenter.featureConfig().enableReference(true);
        RongConfigCenter.featureConfig().enableReadReceipt(array);

        // Portraits in messages and in the conversation list are loaded through RceGlideManager. A
        // group in the list whose portrait address is unusable gets a generated portrait instead
        // of a failed load.
        RongConfigCenter.featureConfig().setKitImageEngine(new RceImageEngineAdapter(){
            // 会话内容中头像加载
            @Override
            public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
                // An empty URL skips loading, leaving whatever the ImageView already shows.
                if (!TextUtils.isEmpty(url)) {
                    RceGlideManager.getInstance().loadPortraitCutBitmapID(url, imageView);
                }
            }
            // 会话列表头像加载
            @Override
            public void loadConversationListPortrait(
                    Context context,
                    String url,
                    final ImageView imageView,
                    Conversation conversation) {
                // A null conversation returns without touching the ImageView.
                if (conversation == null) {
                    return;
                }
                Conversation.ConversationType conversationType =
                        conversation.getConversationType();
                // The target id is read once and checked against both robot ids, which are read
                // again from FeatureConfigManager on every bind.
                final String targetId = conversation.getTargetId();
                // targetId为空或为文件传输助手、审批机器人时跳过
                if (TextUtils.isEmpty(targetId)
                        || FeatureConfigManager.getInstance()
                                .getFileTransferRobotId().equals(targetId)
                        || FeatureConfigManager.getInstance()
                                .getApprovalRobotId().equals(targetId)) {
                    return;
                }
                // 群组头像 地址无效时自动生成加载头像
                if (conversationType == Conversation.ConversationType.GROUP
                        && (!GlideManager.getInstance().isUrl(url)
                        || GlideManager.getInstance().isFile(url)
                        && !GlideManager.getInstance()
                        .fileIsExists(url))) {
                    // Reached when a group URL is not a URL at all, or is a file path whose file
                    // does not exist. && binds tighter than ||, so a URL for which isUrl is true
                    // and isFile is false does not come here. Example: an empty url fails isUrl
                    // and starts generation. A valid remote url falls through to the
                    // default-portrait load below.
                    requestGroupInfoLoadImgByConversationList(
                            context, imageView, conversation);
                    return;
                    // 用户头像
                } else if (conversationType == Conversation.ConversationType.PRIVATE
                        && !TextUtils.isEmpty(url)) {
                    // A private chat with any non-empty URL loads it directly. A private chat with
                    // an empty URL falls through to the default user portrait.
                    RceGlideManager.getInstance().loadPortraitCutBitmapID(url, imageView);
                    return;
                }
                // 加载默认头像
                int groupPortraitResId =
                        context.getResources()
                                .getIdentifier(
                                        "rce_default_group_portrait",
                                        "drawable",
                                        context.getPackageName());
                int userPortraitResId =
                        context.getResources()
                                .getIdentifier(
                                        "rce_default_portrait",
                                        "drawable",
                                        context.getPackageName());
                int resId =
                        conversationType == Conversation.ConversationType.GROUP
                                ? groupPortraitResId
                                : userPortraitResId;
                // The URL is still passed, so a conversation with a valid address loads it, with
                // the default drawable id chosen by conversation type passed alongside.
                RceGlideManager.getInstance().loadPortrait(url, imageView, resId);
            }
        });
        // 处理点击事件
        RongConfigCenter.conversationListConfig()
                .setBehaviorListener(
                        new ConversationListBehaviorListener() {
                            @Override
                            public boolean onConversationPortraitClick(
                                    Context context,
                                    Conversation.ConversationType type,
                                    String targetId) {
                                // Portrait clicks go to the observer when one is set. Returning
                                // false without an observer leaves the click to the kit.
                                if (conversationClickObserver != null) {
                                    return conversationClickObserver
                                            .onConversationPortraitClick(
                                                    context, type, targetId);
                                }

                                return false;
                            }

                            @Override
                            public boolean onConversationPortraitLongClick(
                                    Context context,
                                    Conversation.ConversationType type,
                                    String targetId) {
                                // Portrait long clicks are never consumed here.
                                return false;
                            }

                            @Override
                            public boolean onConversationLongClick(
                                    final Context context,
                                    View view,
                                    BaseUiConversation uiConversation) {
                                // Builds an options dialog and always returns true, so the kit's
                                // own long-click handling is not used. Gathered and encrypted
                                // conversations offer only removal, at index 0. All other
                                // conversations offer a pin toggle at index 0 and removal at index
                                // 1.
                                final boolean isTop;
                                final Conversation conversation =
                                        uiConversation.mCore;
                                // isTop is taken when the dialog opens. The option label and the
                                // toggle below both use this value, even if the pin state changes
                                // before the user picks an option.
                                isTop = conversation.isTop();
                                boolean isGatherType =
                                        uiConversation instanceof GatheredConversation;
                                String[] items;
                                if (isGatherType
                                        || conversation
                                        .getConversationType()
                                        .equals(
                                                Conversation.ConversationType.ENCRYPTED)) {
                                    items =
                                            new String[] {
                                                    context.getResources()
                                                            .getString(
                                                                    R.string
                                                                            .rc_conversation_list_dialog_remove)
                                            };
                                } else {
                                    // These labels come from app string resources looked up by
                                    // name. A name that is not found gives id 0, which getString
                                    // rejects with an exception. The single-option case uses the
                                    // kit's own R.string remove text instead.
                                    String cancelTopStr =
                                            context.getResources()
                                                    .getString(
                                                            context.getResources()
                                                                    .getIdentifier(
                                                                            "rce_conversation_list_dialog_cancel_top",
                                                                            "string",
                                                                            context.getPackageName()));
                                    String setTopStr =
                                            context.getResources()
                                                    .getString(
                                                            context.getResources()
                                                                    .getIdentifier(
                                                                            "rce_conversation_list_dialog_set_top",
                                                                            "string",
                                                                            context.getPackageName()));
                                    String removeStr =
                                            context.getResources()
                                                    .getString(
                                                            context.getResources()
                                                                    .getIdentifier(
                                                                            "rce_conversation_list_dialog_remove",
                                                                            "string",
                                                                            context.getPackageName()));
                                    items =
                                            new String[] {
                                                    isTop ? cancelTopStr : setTopStr,
                                                    removeStr
                                            };
                                }

                                // 增加置顶
                                OptionsPopupDialog.newInstance(
                                                context,
                                                items) /*"置顶", "删除" "取消置顶", "删除"*/
                                        .setOptionsPopupDialogListener(
                                                new OptionsPopupDialog
                                                        .OnOptionsItemClickedListener() {
                                                    @Override
                                                    public void
                                                    onOptionsItemClicked(
                                                            int which) {
                                                        // Index 0 means removal for encrypted and gathered
                                                        // items and the pin toggle for all others. The
                                                        // branches below therefore check the conversation
                                                        // type again rather than the label that was chosen.
                                                        if (which == 0) {
                                                            if (conversation
                                                                    .getConversationType()
                                                                    .equals(
                                                                            Conversation
                                                                                    .ConversationType
                                                                                    .ENCRYPTED)) {
                                                                // Encrypted: removes the conversation, and only when
                                                                // removal reports true, syncs its read status using
                                                                // the conversation's sent time. Errors are ignored
                                                                // without logging.
                                                                IMCenter.getInstance()
                                                                        .removeConversation(
                                                                                conversation
                                                                                        .getConversationType(),
                                                                                conversation
                                                                                        .getTargetId(),
                                                                                new RongIMClient
                                                                                        .ResultCallback<
                                                                                        Boolean>() {
                                                                                    @Override
                                                                                    public void
                                                                                    onSuccess(
                                                                                            Boolean aBoolean) {
                                                                                        if (aBoolean) {
                                                                                            RongIMClient
                                                                                                    .getInstance()
                                                                                                    .syncConversationReadStatus(
                                                                                                            conversation
                                                                                                                    .getConversationType(),
                                                                                                            conversation
                                                                                                                    .getTargetId(),
                                                                                                            conversation
                                                                                                                    .getSentTime(),
                                                                                                            null);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void
                                                                                    onError(
                                                                                            RongIMClient
                                                                                                    .ErrorCode
                                                                                                    e) {}
                                                                                });
                                                            } else {
                                                                if (isGatherType) {
                                                                    // Gathered: loads every conversation of this type
                                                                    // and removes each one with a null callback. A null
                                                                    // or empty list does nothing, and removal errors are
                                                                    // not reported. The loop variable shadows the outer
                                                                    // conversation, so each removal uses the listed
                                                                    // item.
                                                                    RongIM
                                                                            .getInstance()
                                                                            .getConversationList(
                                                                                    new RongIMClient
                                                                                            .ResultCallback<
                                                                                            List<
                                                                                                    Conversation>>() {
                                                                                        @Override
                                                                                        public void
                                                                                        onSuccess(
                                                                                                List<
                                                                                                        Conversation>
                                                                                                        conversations) {
                                                                                            if (conversations
                                                                                                    != null
                                                                                                    && conversations
                                                                                                    .size()
                                                                                                    > 0) {
                                                                                                for (Conversation
                                                                                                        conversation :
                                                                                                        conversations) {
                                                                                                    IMCenter
                                                                                                            .getInstance()
                                                                                                            .removeConversation(
                                                                                                                    conversation
                                                                                                                            .getConversationType(),
                                                                                                                    conversation
                                                                                                                            .getTargetId(),
                                                                                                                    null);
                                                                                                }
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void
                                                                                        onError(
                                                                                                RongIMClient
                                                                                                        .ErrorCode
                                                                                                        e) {}
                                                                                    },
                                                                                    conversation
                                                                                            .getConversationType());
                                                                } else {
                                                                    // 开启会话状态同步时先设置服务端置顶状态
                                                                    // 否则直接设置本地置顶状态
                                                                    if (FeatureConfigManager
                                                                            .getInstance()
                                                                            .getConversationSetting()
                                                                            .isConversationStatus()) {
                                                                        // The server call gets the inverted value !isTop,
                                                                        // and the local pin is set only in onTrueOnUiThread.
                                                                        // A server call that does not report true leaves the
                                                                        // local state unchanged.
                                                                        ConversationTask
                                                                                .getInstance()
                                                                                .setConversationTop(
                                                                                        conversation
                                                                                                .getConversationType(),
                                                                                        conversation
                                                                                                .getTargetId(),
                                                                                        !isTop,
                                                                                        new BooleanResultCallback() {
                                                                                            @Override
                                                                                            public void
                                                                                            onTrueOnUiThread() {
                                                                                                setItemTopStatus(
                                                                                                        conversation
                                                                                                                .getConversationType(),
                                                                                                        conversation
                                                                                                                .getTargetId(),
                                                                                                        !isTop);
                                                                                            }
                                                                                        });
                                                                    } else {
                                                                        setItemTopStatus(
                                                                                conversation
                                                                                        .getConversationType(),
                                                                                conversation
                                                                                        .getTargetId(),
                                                                                !isTop);
                                                                    }
                                                                }
                                                            }
                                                        } else if (which
                                                                == 1) {
                                                            // Index 1 exists only for items that are neither
                                                            // gathered nor encrypted. It runs the same
                                                            // remove-then-sync-read-status steps as the
                                                            // encrypted branch.
                                                            IMCenter.getInstance()
                                                                    .removeConversation(
                                                                            conversation
                                                                                    .getConversationType(),
                                                                            conversation
                                                                                    .getTargetId(),
                                                                            new RongIMClient
                                                                                    .ResultCallback<
                                                                                    Boolean>() {
                                                                                @Override
                                                                                public void
                                                                                onSuccess(
                                                                                        Boolean aBoolean) {
                                                                                    if (aBoolean) {
                                                                                        RongIMClient
                                                                                                .getInstance()
                                                                                                .syncConversationReadStatus(
                                                                                                        conversation
                                                                                                                .getConversationType(),
                                                                                                        conversation
                                                                                                                .getTargetId(),
                                                                                                        conversation
                                                                                                                .getSentTime(),
                                                                                                        null);
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void
                                                                                onError(
                                                                                        RongIMClient
                                                                                                .ErrorCode
                                                                                                e) {}
                                                                            });
                                                        }
                                                    }
                                                })
                                        .show();
                                return true;
                            }

                            @Override
                            public boolean onConversationClick(
                                    Context context,
                                    View view,
                                    BaseUiConversation uiConversation) {
                                // Plain clicks are passed on the same way as portrait clicks.
                                // Returning false without an observer lets the kit apply its
                                // default handling.
                                if (conversationClickObserver != null) {
                                    return conversationClickObserver
                                            .onConversationClick(
                                                    context, view, uiConversation);
                                }

                                return false;
                            }
                        });

        // Created only now, after the connection listener above has been registered. Observer
        // additions made before this point are dropped by the null check in
        // addConnectStateObserver.
        connectStateObservers = new ArrayList<>();
        IMKitApi = RongIM.getInstance();
        IMLibApi = RongIMClient.getInstance();
        mReceiveMessageRouters = new ArrayList<>();
        // Registers the custom UpdateStatusMessage type with the client so that messages of that
        // type can be handled as that class.
        RongIMClient.registerMessageType(UpdateStatusMessage.class);
        IMLibApi.setRLogLevel(5);
        // Installs the message interceptor that applies the send routers, the group member-change
        // rules, the push config and the private-chat relationship gate.
        setSendMessageListener();

        // Only onSendMessage does work here. Every other message event callback is left empty.
        IMCenter.getInstance().addMessageEventListener(
                new MessageEventListener() {
                    @Override
                    public void onSendMessage(SendEvent sendEvent) {
                        // 发送消息全来这里
                        if (sendEvent.getEvent() == 2
                                && sendEvent.getCode()
                                == RongIMClient.ErrorCode.RC_MSG_BLOCKED_SENSITIVE_WORD) {
                            // For a send event whose event value is 2 and whose code is the
                            // sensitive-word block, the message's sent status is set to READ and
                            // written back through IMCenter with no callback.
                            sendEvent.getMessage().setSentStatus(Message.SentStatus.READ);
                            IMCenter.getInstance().setMessageSentStatus(sendEvent.getMessage(), null);
                        }
                    }

                    @Override
                    public void onDownloadMessage(DownloadEvent downloadEvent) {

                    }

                    @Override
                    public void onRecallEvent(RecallEvent recallEvent) {

                    }

                    @Override
                    public void onRefreshEvent(RefreshEvent refreshEvent) {

                    }

                    @Override
                    public void onDeleteMessage(DeleteEvent deleteEvent) {

                    }

                    @Override
                    public void onClearMessages(ClearEvent clearEvent) {

                    }

                    @Override
                    public void onInsertMessage(InsertEvent insertEvent) {

                    }

                    @Override
                    public void onSendMediaMessage(SendMediaEvent sendMediaEvent) {}
                });
    }

    /**
     * Called by the list image engine when a group portrait URL is unusable. Without a
     * conversation or target id it shows the default group drawable. Otherwise it starts at most
     * one generation per group id at a time, running GroupTask on a work thread, and shows the
     * default drawable if generation fails.
     */
    private void requestGroupInfoLoadImgByConversationList(
            final Context context, final ImageView imageView, Conversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getTargetId())) {
            int groupPortraitResId =
                    context.getResources()
                            .getIdentifier(
                                    "rce_default_group_portrait",
                                    "drawable",
                                    context.getPackageName());
            RceGlideManager.getInstance().loadPortrait("", imageView, groupPortraitResId);
        } else {
            final String targetId = conversation.getTargetId();
            // A repeat bind for the same group while generation is running returns here and leaves
            // the ImageView as it is, without loading a placeholder.
            if (requestGroupPortraitMap.containsKey(targetId)) {
                return;
            }
            // 标识该id正在进行请求
            requestGroupPortraitMap.put(targetId, targetId);
            RongLog.d(
                    "IMTask",
                    "refresh group conversation portrait to work thread，targetId:"
                            + conversation.getTargetId());
            ThreadManager.getInstance()
                    .runOnWorkThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    GroupTask.getInstance()
                                            .generateAndRefreshGroupPortrait(
                                                    targetId,
                                                    new SimpleResultCallback<Uri>() {
                                                        @Override
                                                        public void onSuccessOnUiThread(Uri uri) {
                                                            // Success only clears the in-flight mark. The Uri
                                                            // returned is not put into the ImageView by this
                                                            // method.
                                                            requestGroupPortraitMap.remove(targetId);
                                                        }

                                                        @Override
                                                        public void onFailOnUiThread(
                                                                RceErrorCode code) {
                                                            super.onFailOnUiThread(code);
                                                            // The mark is cleared first so that a later bind can
                                                            // retry. The default group drawable is then loaded
                                                            // into the ImageView captured when the request
                                                            // started.
                                                            requestGroupPortraitMap.remove(targetId);
                                                            int groupPortraitResId =
                                                                    context.getResources()
                                                                            .getIdentifier(
                                                                                    "rce_default_group_portrait",
                                                                                    "drawable",
                                                                                    context
                                                                                            .getPackageName());
                                                            RceGlideManager.getInstance()
                                                                    .loadPortrait("", imageView, groupPortraitResId);
                                                        }
                                                    });
                                }
                            });
        }
    }

    /**
     * Sets the local pin state after a short delay. The shown callers are the options dialog
     * listener and onTrueOnUiThread. Android's CountDownTimer posts through a Handler, so it must
     * be started on a thread that has a Looper.
     */
    private void setItemTopStatus(
            final Conversation.ConversationType type, final String targetId, final boolean isCheck) {
        // Total time and interval are both 300 ms, so onTick has nothing to do and onFinish fires
        // once after the delay.
        new android.os.CountDownTimer(300 ,300) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                RongLog.d(
                        "setConversationToTop,targetId:" + targetId,
                        "isCheck:" + isCheck + " value: start");
                RongIM.getInstance()
                        .setConversationToTop(
                                type,
                                targetId,
                                isCheck,
                                true,
                                new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        RongLog.d(
                                                "setConversationToTopSuccess,targetId:"
                                                        + targetId,
                                                "isCheck:" + isCheck + " value:" + aBoolean);
                                        // The conversation fetched after success is only logged in
                                        // both of its callbacks. Its value is never checked
                                        // against isCheck.
                                        RongIM.getInstance()
                                                .getConversation(
                                                        type,
                                                        targetId,
                                                        new RongIMClient
                                                                .ResultCallback<
                                                                Conversation>() {
                                                            @Override
                                                            public void onSuccess(
                                                                    Conversation conversation) {
                                                                RongLog.d(
                                                                        "setConversationToTopSuccess,targetId:"
                                                                                + targetId,
                                                                        "isCheck:"
                                                                                + isCheck
                                                                                + " value:");
                                                            }

                                                            @Override
                                                            public void onError(
                                                                    RongIMClient.ErrorCode
                                                                            e) {
                                                                RongLog.d(
                                                                        "setConversationToTopSuccess,targetId:"
                                                                                + targetId,
                                                                        "isCheck:"
                                                                                + isCheck
                                                                                + " value:");
                                                            }
                                                        });
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {
                                        RongLog.d(
                                                "setConversationToTopFailed,targetId:" + targetId,
                                                "isCheck:" + isCheck + " value:" + e);
                                        // 同步设置失败时重试
                                        if (e == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                                            // Each retry starts a new 300 ms timer with the same
                                            // arguments. Error codes other than a failed sync
                                            // setting are only logged.
                                            setItemTopStatus(type, targetId, isCheck);
                                        }
                                    }
                                });
            }
        }.start();
    }

    @Override
    public void onLoginSuccess(String imToken, StaffInfo staffDetailInfo) {
        RongLog.i("IMTask", "onLoginSuccess, do connect");
        RongIM.connect(imToken, null);
    }

    @Override
    public void onReLogin(ReLoginType type) {
        // Re-login, logout and going inactive all do the same thing: log out of the IM kit. The
        // dispatcher's own handling decides what follows.
        RongLog.d("IMTask", "onReLogin");
        RongIM.getInstance().logout();
    }

    @Override
    public void onLogout() {
        RongLog.d("IMTask", "onLogout");
        RongIM.getInstance().logout();
    }

    @Override
    public void onInactive() {
        RongLog.d("IMTask", "onInactive");
        RongIM.getInstance().logout();
    }

    @Override
    public void onConnectFail(RongIMClient.ConnectionErrorCode e) {
        // Only a blocked account is acted on here: login fails with USER_BLOCKED and the whole
        // cache is cleared. Other connect errors are ignored by this task.
        if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONN_USER_BLOCKED)) {
            taskDispatcher.loginFail(RceErrorCode.USER_BLOCKED, null);
            CacheTask.getInstance().clearAllCache();
        }
    }

    public void resumeConnect() {
        // 重连IM
        RongIM.connect(CacheTask.getInstance().getToken(), null);
    }

    public void addConnectStateObserver(ConnectStateObserver connectStateObserver) {
        // Ignored without an error until onInit has created the list. The same observer can be
        // added twice and is then notified twice for each change.
        if (connectStateObservers != null) {
            RongLog.d("IMTask", "addConnectStateObserver: " + connectStateObserver);
            connectStateObservers.add(connectStateObserver);
        }
    }

    public void removeConnectStateObserver(ConnectStateObserver connectStateObserver) {
        if (connectStateObservers != null) {
            // ArrayList.remove takes out only the first occurrence, so an observer added twice
            // stays registered once.
            connectStateObservers.remove(connectStateObserver);
        }
    }

    public void addReceiveMessageRouter(ReceiveMessageRouter router) {
        // Needs onInit to have created the list. Routers are called in insertion order, and a
        // router registered twice is called twice for each message.
        mReceiveMessageRouters.add(router);
    }

    public void removeReceiveMessageRouter(ReceiveMessageRouter router) {
        mReceiveMessageRouters.remove(router);
    }

    public void addSendMessageRouter(SendMessageRouter router) {
        // Can be called at any time, because this list exists from construction. The order of
        // registration becomes the order of the onSend chain and of the onSent checks.
        mSendMessageRouters.add(router);
    }

    public void removeSendMessageRouter(SendMessageRouter router) {
        mSendMessageRouters.remove(router);
    }

    public void removeConversation(
            Conversation.ConversationType conversationType,
            String targetId,
            RongIMClient.ResultCallback<Boolean> resultCallback) {
        // Passes straight through to IMCenter, the same removal call the long-click options use.
        IMCenter.getInstance().removeConversation(conversationType, targetId, resultCallback);
    }

    // 當前是否處於封號狀態
    public boolean isAccountBlocked() {
        RongLog.i(
                "RongIMClient",
                "isAccountBlocked-status:"
                        + RongIMClient.getInstance().getCurrentConnectionStatus());
        // Compares the live connection status with CONN_USER_BLOCKED, so the answer follows the
        // client's current state rather than any cached flag.
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
    }

    public void addConversationClickObserver(ConversationClickObserver observer) {
        // Replaces any earlier observer.
        conversationClickObserver = observer;
    }

    public void removeConversationClickObserver(ConversationClickObserver observer) {
        // Clears the slot whichever observer is passed in.
        conversationClickObserver = null;
    }

    private boolean handleMentionedMessage(Message message) {
        if (message.getContent().getMentionedInfo() != null) {
            MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
            if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.ALL)) {
                return false;
            }
            if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.PART)) {
                List<String> mentionedUserIdList = mentionedInfo.getMentionedUserIdList();
                if (mentionedUserIdList == null) {
                    return false;
                }
                String currentUserId = RongIMClient.getInstance().getCurrentUserId();
                if (mentionedUserIdList.contains(currentUserId)) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A single interceptor covers both directions: group member-change notices on receipt, and on
     * sending the routing, push settings, the private-chat gate and post-send routing. The insert
     * hooks let everything through.
     */
    private void setSendMessageListener() {
        RongIM.getInstance()
                .setMessageInterceptor(
                        new MessageInterceptor() {
                            @Override
                            public boolean interceptReceivedMessage(
                                    Message message, int left, boolean offline, boolean hasPackage) {
                                // The parameters here come in the order left, offline, hasPackage,
                                // unlike the receive listener's left, hasPackage, offline.
                                // Returning true marks the received message as intercepted.
                                MessageContent messageContent = message.getContent();
                                // 群成员变动通知
                                if (messageContent instanceof GroupMemberChangedNotifyMessage) {
                                    GroupMemberChangedNotifyMessage changedNotifyMessage =
                                            (GroupMemberChangedNotifyMessage) messageContent;
                                    GroupMemberChangedNotifyMessage.GroupActionType actionType =
                                            changedNotifyMessage.getActionType();
                                    // Quit and kick notices are hidden from uninvolved members.
                                    // The notice is kept only when the current user is one of the
                                    // targets, or when the group is CUSTOM and the user is its
                                    // operator or manager.
                                    if (actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_QUIT
                                            || actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_KICK) {
                                        List<String> userids = changedNotifyMessage.getTargetUserIds();
                                        String operateId = changedNotifyMessage.getOperatorId();
                                        // Without target ids or an operator id, the notice is left
                                        // untouched.
                                        if (userids == null || operateId == null) {
                                            return false;
                                        }
                                        GroupInfo groupInfo =
                                                GroupTask.getInstance()
                                                        .getGroupInfoFromDb(
                                                                changedNotifyMessage.getGroupId());
                                        // A missing group record and a null manager id both become
                                        // an empty string, so the manager comparison below never
                                        // calls equals on null.
                                        String managerId =
                                                groupInfo != null ? groupInfo.getManagerId() : "";
                                        if (managerId == null) managerId = "";
                                        String currentUserid =
                                                RongIM.getInstance().getCurrentUserId();
                                        // Worked example: in a CUSTOM group where A kicks B, A as
                                        // operator and the group manager keep the notice, and B
                                        // keeps it through the loop below. Any other member C gets
                                        // false, and the notice is deleted for C. In a non-CUSTOM
                                        // group only the targets keep it.
                                        boolean isAdmin =
                                                groupInfo != null
                                                                && groupInfo.getType()
                                                                        == GroupInfo.GroupType
                                                                                .CUSTOM
                                                                && (operateId.equals(currentUserid)
                                                                        || managerId.equals(
                                                                                currentUserid))
                                                        ? true
                                                        : false;
                                        // isAdmin is reused here to mean that the current user is
                                        // a target, so either condition keeps the notice.
                                        for (String uid : userids) {
                                            if (uid.equals(currentUserid)) {
                                                isAdmin = true;
                                                break;
                                            }
                                        }
                                        if (!isAdmin) {
                                            // Deletes the notice locally. When that succeeds,
                                            // reads recent group history with a count of 3 to
                                            // decide whether the conversation still has any
                                            // content.
                                            final int[] msgIds = {message.getMessageId()};
                                            RongIM.getInstance()
                                                    .deleteMessages(
                                                            message.getConversationType(),
                                                            message.getTargetId(),
                                                            msgIds,
                                                            new RongIMClient.ResultCallback<
                                                                    Boolean>() {
                                                                @Override
                                                                public void onSuccess(
                                                                        Boolean aBoolean) {
                                                                    if (aBoolean) {
                                                                        IMLibApi
                                                                                .getHistoryMessages(
                                                                                        Conversation
                                                                                                .ConversationType
                                                                                                .GROUP,
                                                                                        message.getTargetId(),
                                                                                        -1,
                                                                                        3,
                                                                                        new RongIMClient
                                                                                                .ResultCallback<
                                                                                                List<
                                                                                                        Message>>() {
                                                                                            @Override
                                                                                            public void
                                                                                                    onSuccess(
                                                                                                            List<
                                                                                                                            Message>
                                                                                                                    messageList) {
                                                                                                // An empty or null history means nothing remains
                                                                                                // after the deletion, so the whole group
                                                                                                // conversation is removed. Otherwise a
                                                                                                // GroupMemberChangeEvent carrying the group id and
                                                                                                // the deleted message id is posted on EventBus.
                                                                                                if (messageList == null
                                                                                                        || messageList.size()
                                                                                                                == 0) {
                                                                                                    IMCenter.getInstance()
                                                                                                            .removeConversation(
                                                                                                                    Conversation
                                                                                                                            .ConversationType
                                                                                                                            .GROUP,
                                                                                                                    message.getTargetId(),
                                                                                                                    null);
                                                                                                } else {
                                                                                                    EventBus.getDefault()
                                                                                                            .post(
                                                                                                                    new cn.rongcloud
                                                                                                                            .rce
                                                                                                                            .lib
                                                                                                                            .model
                                                                                                                            .Event
                                                                                                                            .GroupMemberChangeEvent(
                                                                                                                            message.getTargetId(),
                                                                                                                            message.getMessageId()));
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void
                                                                                                    onError(
                                                                                                            RongIMClient
                                                                                                                            .ErrorCode
                                                                                                                    e) {
                                                                                                RongLog.e(
                                                                                                        "IMTask",
                                                                                                        e
                                                                                                                .getMessage());
                                                                                            }
                                                                                        });
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(
                                                                        RongIMClient.ErrorCode e) {
                                                                    RongLog.e(
                                                                            "IMTask",
                                                                            e.getMessage());
                                                                }
                                                            });
                                            // The same notice is also deleted on the server, with
                                            // no callback, alongside the local deletion. true is
                                            // returned at once without waiting for either
                                            // deletion.
                                            RongIM.getInstance()
                                                    .deleteRemoteMessages(
                                                            message.getConversationType(),
                                                            message.getTargetId(),
                                                            new Message[] {message},
                                                            null);
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    } else if (actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_UNSUPPORT) {
                                        //接受到协议不支持的消息之后，就不需要保留本地消息了，无论是否是被提出了群。
                                        IMCenter.getInstance()
                                                .removeConversation(
                                                        Conversation.ConversationType.GROUP, message.getTargetId(), null);
                                        return true;
                                    } else {
                                        // Other action types, and all other message content, pass
                                        // through with false.
                                        return false;
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean interceptOnSendMessage(Message message) {
                                // Routers are chained: each onSend gets the previous router's
                                // result, and a null result stops the chain and returns true, so
                                // the message is not sent. Example: with routers A then B, if A
                                // returns a copy with changed content, B receives that copy. If A
                                // returns null, B is never called.
                                for (SendMessageRouter router : mSendMessageRouters) {
                                    if (message == null) return true;
                                    message = router.onSend(message);
                                }
                                if (message == null) return true;
                                // Type and target are read from the message the routers returned,
                                // so a router that retargets a message also changes which chat the
                                // push config and the relationship gate use.
                                Conversation.ConversationType targetType = message.getConversationType();
                                String targetId = message.getTargetId();
                                RongLog.e("push targetId", targetId);
                                // 推送通道id使用targetId
                                AndroidConfig androidConfig =
                                        new AndroidConfig.Builder()
                                                .setChannelIdHW(targetId)
                                                .setChannelIdMi(targetId)
                                                .setChannelIdOPPO(targetId)
                                                .setTypeVivo("1")
                                                .build();
                                // The iOS push config is also built from the target id, passed as
                                // both of its arguments.
                                IOSConfig iosConfig = new IOSConfig(targetId, targetId);

                                // Every message that gets past the routers gets this push config:
                                // push title not disabled, detail content not forced, and the
                                // platform configs built above.
                                MessagePushConfig.Builder builder = new MessagePushConfig.Builder();
                                builder.setDisablePushTitle(false)
                                        .setForceShowDetailContent(false)
                                        .setAndroidConfig(androidConfig)
                                        .setIOSConfig(iosConfig);

                                MessagePushConfig config = builder.build();
                                message.setMessagePushConfig(config);
                                // 当发送单聊消息时、双方人员不都是员工，且不是文件传输助手或同事的单向添加关系
                                if (targetType == Conversation.ConversationType.PRIVATE) {
                                    // Both staff records come from the local database, and a null
                                    // record counts as not staff. When both sides are staff, the
                                    // message is sent normally.
                                    StaffInfo singleStaffInfo = UserTask.getInstance().getStaffInfoFromDB(targetId);
                                    StaffInfo currentStaffInfo = UserTask.getInstance().getStaffInfoFromDB(RongIMClient.getInstance().getCurrentUserId());

                                    if (isStaff(singleStaffInfo) && isStaff(currentStaffInfo)) {
                                        return false;
                                    }
                                    // Next, a friend relation that is not unidirectional, or the
                                    // file transfer robot as target, also lets the send through.
                                    // Example: a non-staff sender to a contact with isFriend true
                                    // and isColleague true is blocked. The same sender to a
                                    // contact with isFriend true and isColleague false is allowed.
                                    boolean isFileTransferRobot = FeatureConfigManager.getInstance().getFileTransferRobotId().equals(targetId);
                                    boolean isFriend = FriendTask.getInstance().isFriend(targetId);
                                    boolean isColleague = FriendTask.getInstance().isFriendUnidirectional(targetId);
                                    if ((isFriend && !isColleague)
                                            || isFileTransferRobot) {
                                        return false;
                                    }
                                    // A blocked send is not dropped silently. The original content
                                    // is inserted locally as a FAILED outgoing message, followed
                                    // by a SENT information notice with the
                                    // rce_please_add_friends_first text and rce_add_friends_action
                                    // as its extra. Returning true stops the real send.
                                    RongIM.getInstance().insertOutgoingMessage(targetType, targetId, Message.SentStatus.FAILED, message.getContent(), null);
                                    InformationNotificationMessage tipMessage = InformationNotificationMessage.obtain(context.getString(
                                            context.getResources()
                                                    .getIdentifier("rce_please_add_friends_first", "string",
                                                            context.getPackageName())));
                                    tipMessage.setExtra(context.getString(context.getResources().getIdentifier("rce_add_friends_action", "string", context.getPackageName())));
                                    RongIM.getInstance().insertOutgoingMessage(targetType, targetId, Message.SentStatus.SENT, tipMessage, null);
                                    return true;
                                }
                                // Group, encrypted and other non-private messages are sent once
                                // the push config has been applied.
                                return false;
                            }

                            @Override
                            public boolean interceptOnSentMessage(Message message) {
                                // Unlike onSend, the first router that returns true ends the loop,
                                // so later routers never see that message.
                                for (SendMessageRouter router : mSendMessageRouters) {
                                    if (router.onSent(message)) {
                                        return true;
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean interceptOnInsertIncomingMessage(
                                    Conversation.ConversationType type,
                                    String targetId,
                                    String sourceId,
                                    Message.ReceivedStatus receivedStatus,
                                    MessageContent content,
                                    long sentTime) {
                                // Incoming inserts are never intercepted.
                                return false;
                            }

                            @Override
                            public boolean interceptOnInsertOutgoingMessage(
                                    Conversation.ConversationType type,
                                    String targetId,
                                    Message.SentStatus sentStatus,
                                    MessageContent content,
                                    long sentTime) {
                                // Outgoing inserts are never intercepted, including the FAILED
                                // copy and the notice that the private-chat gate inserts itself.
                                return false;
                            }

                            @Override
                            public boolean interceptOnInsertOutgoingMessage(
                                    Conversation.ConversationType type,
                                    String targetId,
                                    Message.SentStatus sentStatus,
                                    MessageContent content,
                                    long sentTime,
                                    RongIMClient.ResultCallback<Message> callback) {
                                return false;
                            }
                        });
    }

    public void removeAllEncryptedConversaion(
            final HttpClientHelper.Callback<GsonBaseInfo> callback) {
    }

    private boolean isStaff(StaffInfo staffInfo) {
        // A null record, such as a user not present in the local database, counts as not staff, so
        // the relationship checks in interceptOnSendMessage decide.
        return staffInfo != null && staffInfo.getUserType() == UserType.STAFF;
    }
}
