/*
 * Queries and subscribes to users' login presence over HTTP, and forwards incoming presence
 * notifications to the default EventBus. A single shared instance is built lazily through the
 * holder class. onInit must run before any request method, because every request reads the
 * inherited taskDispatcher that onInit passes to the superclass. Lookups and subscriptions post
 * target ids, status titles, a duration and a fetch flag to the subscribe path. The single-id
 * overloads wrap the id in a one-element list and delegate to the list versions, and unsubscribes
 * post to the unsubscribe path and discard the result.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.LoginStatusEntity;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PresenceTask extends ITask {

    /**
     * Paths handed to the HTTP helper's post; status lookups and subscriptions both use the
     * subscribe path and differ only in the values they send.
     */
    private static final String PRESENCE_SUBSCRIBE = "/presence/subscribe";
    private static final String PRESENCE_UNSUBSCRIBE = "/presence/unsubscribe";
    private static final String PRESENCE_PUBLISH = "/presence/publish";

    private PresenceTask() {
    }

    /**
     * The holder class is initialized on the first call, and the JVM runs that initialization once
     * even with concurrent callers.
     */
    public static PresenceTask getInstance() {
        return PresenceTask.Holder.presenceTask;
    }

    private static class Holder {
        private static final PresenceTask presenceTask = new PresenceTask();
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Registers the custom content type so presence notifications can be parsed, then adds a
        // router that claims them.
        RongIMClient.registerMessageType(PresenceNotificationMessage.class);
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message msg, int left, boolean hasPackage, boolean offline) {
                // Returns true only for presence notifications, so the router reports that it
                // handled them; any other content yields false.
                if (msg.getContent() instanceof PresenceNotificationMessage) {
                    PresenceNotificationMessage message =
                            (PresenceNotificationMessage) msg.getContent();
                    RongLog.i(TAG, "onReceive PresenceNotificationMessage ：" + message);
                    if(message != null) {
                        RongLog.i(TAG, "onReceive PresenceNotificationMessage value:" + message.getValue());
                        RongLog.i(TAG, "onReceive PresenceNotificationMessage title:" + message.getTitle());
                        // Posts the raw message, not a converted entity; subscribers can turn it
                        // into a LoginStatusEntity with presenceNotificationMessageTransfer.
                        EventBus.getDefault().post(message);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Copies type, target id, title, value and update time into a new entity; the argument must be
     * non-null because its getters are called directly.
     */
    public LoginStatusEntity presenceNotificationMessageTransfer(
            PresenceNotificationMessage presenceNotificationMessage) {
        return new LoginStatusEntity(
                presenceNotificationMessage.getType(),
                presenceNotificationMessage.getTargetId(),
                presenceNotificationMessage.getTitle(),
                presenceNotificationMessage.getValue(),
                presenceNotificationMessage.getUpdateDt()
        );
    }

    /**
     * 获取某个人的在线状态
     */
    public void getLoginStatus(String targetId, final SimpleResultCallback<PresenceInfo> callback) {
        // A null id still yields a list of size one, so it passes the emptiness check in the list
        // overload.
        List<String> ids = new ArrayList<>(1);
        ids.add(targetId);
        getLoginStatus(ids, callback);
    }

    /**
     * 获取多人的在线状态
     */
    public void getLoginStatus(List<String> targerIds,
            final SimpleResultCallback<PresenceInfo> callback) {
        // Asks for all three client kinds, so one lookup covers mobile, web and PC status.
        final String[] TITLES = {"Login_Status_Mobile", "Login_Status_Web", "Login_Status_PC"};
        // Unlike subscribe, an empty request is reported to the callback as RCE_PARAMETER_ERROR
        // instead of being dropped silently.
        if (targerIds == null || targerIds.size() == 0) {
            if (callback != null) {
                callback.onFail(RceErrorCode.RCE_PARAMETER_ERROR);
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("type", 0);
        param.put("target_ids", targerIds);
        param.put("titles", TITLES);
        param.put("duration", 0);
        // fetch_data mirrors whether a callback exists, so a call without a callback sends false
        // and no one reads the response.
        param.put("fetch_data", callback != null);
        taskDispatcher.getHttpClientHelper()
                .post(PRESENCE_SUBSCRIBE, param, new HttpClientHelper.Callback<PresenceInfo>() {
                    @Override
                    public void onSuccess(PresenceInfo o) {
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * 订阅状态改变
     */
    public void subscribeLoginStatus(String targetId,
            final SimpleResultCallback<PresenceInfo> callback) {
        List<String> targerIds = new ArrayList<>(1);
        targerIds.add(targetId);
        subscribeLoginStatus(targerIds, callback);
    }

    /**
     * 订阅多人的状态改变
     */
    public void subscribeLoginStatus(List<String> targetIds,
            final SimpleResultCallback<PresenceInfo> callback) {
        final String[] titles =
                {"Login_Status_Mobile", "Login_Status_Web", "Login_Status_PC"};
        // Uses the same three titles as getLoginStatus, with duration 0, and requests data only
        // when a callback can receive it.
        subscribe(targetIds, titles,
                0L, callback != null, callback);
    }

    /**
     * 订阅状态
     */
    public void subscribe(List<String> targetIds, String[] titles, long duration, boolean fetchData,
            final SimpleResultCallback<PresenceInfo> callback) {
        // Null or empty ids or titles return without calling the callback, so the caller gets no
        // result at all in that case.
        if (targetIds == null || targetIds.size() == 0 || titles == null || titles.length == 0) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("type", 0);
        param.put("target_ids", targetIds);
        param.put("titles", titles);
        param.put("duration", duration);
        param.put("fetch_data", fetchData);
        taskDispatcher.getHttpClientHelper()
                .post(PRESENCE_SUBSCRIBE, param, new HttpClientHelper.Callback<PresenceInfo>() {
                    @Override
                    public void onSuccess(PresenceInfo data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * 取消订阅状态
     */
    public void unsubscribeLoginStatus(String targetId) {
        // A null or empty id returns early, so no request is sent for a blank target.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        List<String> targerIds = new ArrayList<>(1);
        targerIds.add(targetId);
        unsubscribeLoginStatus(targerIds);
    }

    /**
     * 取消订阅多人状态
     */
    public void unsubscribeLoginStatus(List<String> targetIds) {
        final String[] titles =
                {"Login_Status_Mobile", "Login_Status_PC", "Login_Status_Web"};
        unsubscribe(targetIds, titles);
    }

    /**
     * 取消订阅状态
     */
    public void unsubscribe(List<String> targetIds, String[] titles) {
        // Null or empty input is ignored here in the same way as in subscribe.
        if (targetIds == null || targetIds.size() == 0 || titles == null || titles.length == 0) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("type", 0);
        param.put("target_ids", targetIds);
        param.put("titles", titles);
        // Both callback bodies are empty, so neither success nor failure of an unsubscribe reaches
        // any caller.
        taskDispatcher.getHttpClientHelper()
                .post(PRESENCE_UNSUBSCRIBE, param,
                        new HttpClientHelper.Callback<GsonBaseInfo>() {
                            @Override
                            public void onSuccess(GsonBaseInfo data) {
                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                            }
                        });
    }
}
