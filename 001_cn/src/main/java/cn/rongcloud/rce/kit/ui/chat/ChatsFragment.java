/*
 * Shows the conversation list with a login-status header bar, and keeps each item's mute and pin
 * flags matched to settings fetched from the server. Observers are registered with IMTask,
 * ConversationTask and DevicesManagerTask in onViewCreated, EventBus is registered in
 * onCreateView, and onDestroyView removes all of them. Server state is requested in three cases:
 * when the view is created while already connected, on every CONNECTED change, and 3 seconds after
 * offline messages finish arriving. Each result, or each pushed change, goes through
 * updateConversationStatus. It compares the result with the adapter's items and writes only the
 * differences back through RongIM after a 300 ms timer. Clicks on the approval robot's private
 * chat open the join-approval list instead of the chat.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.group.GroupJoinApprovalListActivity;
import cn.rongcloud.rce.kit.ui.widget.LoginStatusBar;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.ConversationListAdapter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Observer so it can attach itself to the view model's list LiveData for a single
 * delivery after each update event (see onChanged).
 */
public class ChatsFragment extends ConversationListFragment implements Observer<List<BaseUiConversation>> {
    private final String TAG = getClass().getSimpleName();
    private LoginStatusBar loginStatusBar;
    /**
     * Bound to the main looper, so the delayed state request posted from the offline-message
     * callback runs on the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onViewCreated from this fragment's ViewModelProvider and used only to refetch
     * the list when an update event arrives.
     */
    private ConversationListViewModel mConversationListViewModel;
    /**
     * Delay in milliseconds before each notification or pin write; it is also the timer's tick
     * interval, so onTick does no extra work. A retry after a sync failure waits the same 300 ms
     * again.
     */
    private final int ITEM_CONVERSATION_STATUS_TIME = 300;
    /**
     * Captured in onResolveAdapter; both onChanged and updateConversationStatus read or replace
     * its data.
     */
    private ConversationListAdapter conversationListAdapter;

    public ChatsFragment() {
    }

    /**
     * Only writes a log line; it runs first on every item click, before the approval-robot check.
     */
    public void setOnClickItemPrivate(BaseUiConversation uiConversation) {
        Log.e("ParamsBuilder","7-----------------------------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView ties both @Subscribe handlers to the
        // view's lifetime.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConversationListViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        addHeaderView();
        IMTask.getInstance().addConversationClickObserver(conversationClickObserver);
        IMTask.getInstance().addConnectStateObserver(connectStateObserver);
        // One-shot listener: once offline messages are complete, it waits 3 seconds, requests
        // server state, and then clears itself.
        IMTask.getInstance().setMessageReceiveIsComplete(new IMTask.OfflineMessageReceiveIsComplete() {
            @Override
            public void messageReceiveIsComplete(boolean isComplete) {
                if (isComplete) {
                    RongLog.i(TAG, "message receive complete.");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestConversationListState();
                        }
                    }, 3000);
                    // Passing null makes this single use; a false report leaves the listener in
                    // place for the next report.
                    IMTask.getInstance().setMessageReceiveIsComplete(null);
                }


            }
        });
        ConversationTask.getInstance().addConversationStateChangedObserver(conversationStateChangedObserver);
        // If the client is already connected, a CONNECTED change may never reach
        // connectStateObserver, so state is requested now; otherwise the observer requests it when
        // the connection comes up.
        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            requestConversationListState();
        } else {
            RongLog.d(TAG, "onViewCreated: request conversation list state,but im not connect");
        }
    }

    private void addHeaderView() {
        loginStatusBar = new LoginStatusBar(requireContext());
        // Initial header values are read synchronously here; later changes arrive through
        // loginStatusChangeListener, which is registered at the end of this method.
        boolean pcIsOnLine = DevicesManagerTask.getInstance().webIsOnline();
        String loginPlatFormTitle = DevicesManagerTask.getInstance().getCurrentLoginPlatFrom();
        loginStatusBar.updateUserLoginState(pcIsOnLine, loginPlatFormTitle);

        updateNotifyStatus();

        // Existing layout params are kept but forced to full width; without params the bar fills
        // the parent's width and wraps its content height.
        ViewGroup.LayoutParams params = loginStatusBar.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;


        loginStatusBar.setLayoutParams(params);
        // Calls the inherited overload that takes a View, not this no-argument method.
        addHeaderView(loginStatusBar);

        DevicesManagerTask.getInstance().addLoginStatusChangeListener(loginStatusChangeListener);
    }

    /**
     * Asks the IM client whether push messages are received and mirrors the answer into
     * DevicesManagerTask; this runs when the header is set up and on every CONNECTED change.
     */
    private void updateNotifyStatus() {
        // 根据全局通知改变状态
        RongIMClient.getInstance().getPushReceiveStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongLog.d(TAG, "getPushReceiveStatus onSuccess,value: " + aBoolean);
                DevicesManagerTask.getInstance().updateNotifyStatus(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RongLog.e(TAG, "getPushReceiveStatus onError: " + errorCode);
                // 推送设置未开启以外的错误时，默认开启接收推送
                if (errorCode != RongIMClient.ErrorCode.RC_PUSHSETTING_CONFIG_NOT_OPEN) {
                    RongLog.e(TAG, "setPushReceiveStatus: true");
                    // Writes true back to the client, with no callback, so the client and
                    // DevicesManagerTask agree; RC_PUSHSETTING_CONFIG_NOT_OPEN leaves both
                    // unchanged.
                    RongIMClient.getInstance().setPushReceiveStatus(true, null);
                    DevicesManagerTask.getInstance().updateNotifyStatus(true);
                }
            }
        });
    }

    /**
     * 监听会话列表数据变更,拦截,改为只监听一次
     */
    @Override
    public void onChanged(List<BaseUiConversation> uiConversations) {
        RongLog.d(TAG, "conversation list onChanged.");
        // Replaces the adapter's data with the delivered list, then detaches this observer right
        // away, so each update event leads to one refresh here rather than a permanent
        // subscription.
        conversationListAdapter.setDataCollection(uiConversations);
        mConversationListViewModel.getConversationListLiveData().removeObserver(this);
    }


    /**
     * Refetches the list with the fixed arguments false, false, 0L and attaches this fragment with
     * observeForever; onChanged detaches it after the first delivery. The MAIN thread mode matters
     * because observeForever must be called on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateConversationList(Event.OnUpdateConversationListEvent event) {
        RongLog.d(TAG, "receive update list event");
        mConversationListViewModel.getConversationList(false, false, 0L);
        mConversationListViewModel.getConversationListLiveData().observeForever(this);

    }


    /**
     * 会话状态变化监听
     */
    ConversationTask.ConversationStateChangedObserver conversationStateChangedObserver = new ConversationTask.ConversationStateChangedObserver() {

        // Pushed state changes go through the same reconciliation as results fetched from the
        // server.
        @Override
        public void onChanged(List<ConversationInfo> conversationInfos) {
            updateConversationStatus(conversationInfos);
        }
    };

    /**
     * 会话列表item监听
     */
    IMTask.ConversationClickObserver conversationClickObserver = new IMTask.ConversationClickObserver() {
        // The boolean reports whether the click was handled here; only the approval robot's
        // private chat returns true.
        @Override
        public boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation) {
            setOnClickItemPrivate(uiConversation);
            // Matches only a PRIVATE conversation whose target id equals the configured approval
            // robot id; that chat opens the approval list, passing the id as the targetId extra.
            if (uiConversation.mCore.getConversationType() == Conversation.ConversationType.PRIVATE
                    && uiConversation.mCore.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
                intent.putExtra("targetId", uiConversation.mCore.getTargetId());
                startActivity(intent);
                return true;
            }
            return false;
        }
        // Every path returns true. The robot chat opens the approval list. Otherwise the first
        // adapter item with the same target id that is a GatheredConversation opens its sub-list
        // under that item's title, and anything else opens the conversation itself.
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            RongLog.e(TAG, "click portrait event,route to conversation activity,targetId:" + targetId);
            if (conversationType == Conversation.ConversationType.PRIVATE
                    && targetId.equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
                intent.putExtra("targetId", targetId);
                startActivity(intent);
                return true;
            } else {
                // 支持聚合
                if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    for (BaseUiConversation data : mAdapter.getData()) {
                        // Items with a null core or an empty target id are skipped, so equals is
                        // never called on a missing id.
                        if (data != null && data.mCore != null && !TextUtils.isEmpty(data.mCore.getTargetId())) {
                            if (data.mCore.getTargetId().equals(targetId) && data instanceof GatheredConversation) {
                                RouteUtils.routeToSubConversationListActivity(context, conversationType, data.mCore.getConversationTitle());
                                return true;
                            }
                        }
                    }
                }
                RouteUtils.routeToConversationActivity(context, conversationType, targetId);
                return true;
            }
        }
    };

    /**
     * 连接状态变化监听
     */
    IMTask.ConnectStateObserver connectStateObserver = new IMTask.ConnectStateObserver() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            // Null until addHeaderView has run, so an early status change skips the header update.
            if (loginStatusBar != null) {
                loginStatusBar.onConnectStatusChanged(status);
            }
            // Each CONNECTED change refreshes the push status and requests server state again, so
            // every reconnection re-syncs both.
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                updateNotifyStatus();
                RongLog.d(TAG, "connectStateObserver: connect success,start request conversation list state.");
                requestConversationListState();
            }
        }
    };

    /**
     * 从服务器拉取会话列表状态
     */
    private void requestConversationListState() {
        RongLog.i(TAG, "requestConversationListState: start request");
        // With the conversation-status feature off, no server call is made.
        // updateConversationStatus checks the same flag again because observer pushes reach it
        // directly.
        if (!FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus()) {
            return;
        }

        // Failures are ignored; the next CONNECTED change or pushed change brings the state in
        // again.
        ConversationTask.getInstance().getConversationInfoListFromServer(null,
                new Callback<List<ConversationInfo>>() {
                    @Override
                    public void onSuccess(List<ConversationInfo> conversationInfos) {
                        updateConversationStatus(conversationInfos);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                    }
                });
    }

    /**
     * 更新会话列表状态
     */
    private void updateConversationStatus(List<ConversationInfo> conversationInfos) {
        RongLog.i(TAG, "update conversation status, conversation info size:" + (conversationInfos == null ? null : conversationInfos.size()));
        if (!FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus())
            return;

        // Works on the adapter's current items; if the list is still empty, incoming server data
        // is not applied to anything.
        List<BaseUiConversation> conversationList = conversationListAdapter.getData();
        if (conversationList == null || conversationList.size() == 0) {
            RongLog.d(TAG, "updateConversationStatus, conversationList is not data");
            return;
        }
        // A null or empty server list does not return early: every item then takes the no-match
        // branch below and is reset to NOTIFY and unpinned.
        if (conversationInfos == null || conversationInfos.size() == 0) {
            RongLog.d(TAG, "updateConversationStatus, conversationInfos is null,set all conversation status to default");
        }
        for (BaseUiConversation data : conversationList) {
            // Entries without a core or target id cannot be matched or written, so they are
            // skipped.
            if (data == null || data.mCore == null || TextUtils.isEmpty(data.mCore.getTargetId())) {
                continue;
            }
            String targetId = data.mCore.getTargetId();
            Conversation.ConversationType conversationType = data.mCore.getConversationType();

            boolean isEqual = false;
            // 先沿用本地会话的提醒状态和置顶状态
            Conversation.ConversationNotificationStatus status = data.mCore.getNotificationStatus();
            boolean isTop = data.mCore.isTop();
            if (conversationInfos != null) {
                // Linear search, so the total cost is items × infos. Only the target id is
                // compared, the first equal entry wins, and its conversation type replaces the
                // local one for the writes.
                for (ConversationInfo conversationInfo : conversationInfos) {
                    if (conversationInfo != null && !TextUtils.isEmpty(conversationInfo.getTargetId()) && targetId.equals(conversationInfo.getTargetId())) {
                        conversationType = Conversation.ConversationType.setValue(conversationInfo.getConversationType());
                        // Server mute maps to DO_NOT_DISTURB; anything else maps to NOTIFY.
                        if (conversationInfo.isMute()) {
                            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                        } else {
                            status = Conversation.ConversationNotificationStatus.NOTIFY;
                        }
                        isEqual = true;
                        isTop = conversationInfo.isTop();
                        break;
                    }
                }
            }

            boolean needSetStatus = false;
            boolean needSetTop = false;
            // Example: the local item is muted and pinned, and the server says mute=false,
            // top=true. The status becomes NOTIFY, which differs, so needSetStatus is true; isTop
            // is equal, so needSetTop stays false, and only the notification write is scheduled.
            if (isEqual) {
                needSetStatus = status != data.mCore.getNotificationStatus();
                needSetTop = isTop != data.mCore.isTop();
            } else {
                // 服务器没有该会话的设置时，恢复为提醒且不置顶
                if (status != Conversation.ConversationNotificationStatus.NOTIFY) {
                    status = Conversation.ConversationNotificationStatus.NOTIFY;
                    needSetStatus = true;
                }
                // Example without a server match: a local item that is pinned and muted becomes
                // NOTIFY and unpinned, and both writes are scheduled.
                if (isTop) {
                    isTop = false;
                    needSetTop = true;
                }
            }

            if (needSetStatus) {
                RongLog.i(TAG, "updateConversationStatus，SetNotificationStatus, targetId" + targetId + ", status:" + status);
                Conversation.ConversationNotificationStatus finalStatus = status;
                // Each changed flag gets its own delayed write, so one item can schedule two
                // independent timers.
                setItemNotificationStatus(conversationType, targetId, finalStatus);
            }
            if (needSetTop) {
                RongLog.i(TAG, "updateConversationStatus，SetTopStatus, targetId" + targetId + ", status:" + isTop);
                setItemTopStatus(conversationType, targetId, isTop);
            }
        }
    }

    // 延迟设置会话提醒状态，同步失败时重试
    private void setItemNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus value) {
        // A CountDownTimer whose duration and interval are both 300 ms acts as a one-shot 300 ms
        // delay; each call creates its own timer.
        new CountDownTimer(ITEM_CONVERSATION_STATUS_TIME, ITEM_CONVERSATION_STATUS_TIME) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                RongLog.e(TAG, "setNotificationStatus onFinish,value:" + value + ",targetId:" + targetId);
                RongIM.getInstance().setConversationNotificationStatus(type, targetId, value, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        RongLog.d(TAG, "setNotificationStatus onSuccess,value:" + value + ",targetId:" + targetId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RongLog.e(TAG, "setNotificationStatus onError: " + errorCode + ",targetId:" + targetId);
                        // Only RC_SETTING_SYNC_FAILED reschedules the same write after another 300
                        // ms, and this repeats for as long as that code is returned; other errors
                        // are only logged.
                        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                            setItemNotificationStatus(type, targetId, value);
                        }
                    }
                });


            }
        }.start();

    }

    // 延迟设置会话置顶状态，同步失败时重试
    private void setItemTopStatus(Conversation.ConversationType type, String targetId, boolean value) {
        new CountDownTimer(ITEM_CONVERSATION_STATUS_TIME, ITEM_CONVERSATION_STATUS_TIME) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                RongLog.e(TAG, "setTop onFinish,value:" + value + ",targetId:" + targetId);
                // Same delay-then-write pattern as the notification setter, this time applying the
                // pin flag.
                RongIM.getInstance().setConversationToTop(type, targetId, value, true, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        RongLog.e(TAG, "setTop onSuccess,value:" + value + ",targetId:" + targetId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RongLog.e(TAG, "setTop onError: " + errorCode + ",targetId:" + targetId);
                        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                            // Reschedules on RC_SETTING_SYNC_FAILED only, like the notification
                            // setter.
                            setItemTopStatus(type, targetId, value);
                        }

                    }
                });
            }
        }.start();

    }

    /**
     * 登录状态变化监听
     */
    DevicesManagerTask.LoginStatusChangeListener loginStatusChangeListener = new DevicesManagerTask.LoginStatusChangeListener() {
        @Override
        public void onLoginStatusChange(boolean pcIsOnLine, String loginPlatFormTitle) {
            RongLog.d(TAG, "onLoginStatusChange,pcIsOnLine:" + pcIsOnLine + " , loginPlatFormTitle:" + loginPlatFormTitle);
            // Keeps the header in step with desktop/web login changes reported after setup.
            loginStatusBar.updateUserLoginState(pcIsOnLine, loginPlatFormTitle);
        }
    };

    @Override
    protected ConversationListAdapter onResolveAdapter() {
        // Stores the adapter built by the superclass so this class can read and replace its data.
        conversationListAdapter = super.onResolveAdapter();
        return conversationListAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observers added in onViewCreated so the destroyed view receives no further
        // IM, conversation-state or connection callbacks.
        IMTask imTask = IMTask.getInstance();
        if (imTask != null && conversationClickObserver != null) {
            imTask.removeConversationClickObserver(conversationClickObserver);
            imTask.removeConnectStateObserver(connectStateObserver);
        } else {
            RongLog.e(TAG, "removeConversationClickObserver but imTask or conversationClickObserver is null");
        }

        ConversationTask conversationTask = ConversationTask.getInstance();
        if (conversationTask != null) {
            conversationTask.removeConversationStateChangedObserver(conversationStateChangedObserver);
        } else {
            RongLog.e(TAG, " conversationTask removeConversationStateChangedObserver but conversationTask or conversationStateChangedObserver is null");
        }


        // Pairs with the registration in onCreateView; the login listener from addHeaderView is
        // removed next.
        EventBus.getDefault().unregister(this);
        DevicesManagerTask.getInstance().removeLoginStatusChangeListener(loginStatusChangeListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivedGroupJoinVerifyNotify(Event.OnReceivedGroupJoinVerifyNotifyEvent event) {
        // Acts only on CLEAR_UNREAD actions. It reads the unread count of the approval robot's
        // private chat and clears it only when the count is positive, so an already-read chat gets
        // no clear call.
        if (event.getGroupJoinVerifyNotifyMessage() != null && event.getGroupJoinVerifyNotifyMessage().getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD) {
            String targetId = FeatureConfigManager.getInstance().getApprovalRobotId();
            RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (integer != null && integer > 0) {
                        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
                    }

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });

        }
    }

}
