// Stand-in for the IM UI kit's conversation list state: the client's conversations, filtered and kept current.
package io.rong.imkit.conversationlist.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.DataProcessor;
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
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListViewModel extends ViewModel implements MessageEventListener {
    private final MutableLiveData<List<BaseUiConversation>> mConversationListLiveData = new MutableLiveData<>();
    private final List<BaseUiConversation> mUiConversations = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The processor in force when this list was made; later lists may set another. */
    private final DataProcessor<Conversation> mProcessor;
    private final Runnable mReload = () -> getConversationList(false, false, 0);

    private final RongIMClient.OnReceiveMessageWrapperListener mReceive = (message, left, hasPackage, offline) -> {
        scheduleReload();
        return false;
    };

    private final IMCenter.ConversationChangeListener mChange = (type, targetId) -> scheduleReload();

    private final RongIMClient.ConnectionStatusListener mStatus = status -> {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            scheduleReload();
        }
    };

    private final RongUserInfoManager.UserDataObserver mUserObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo info) {
            boolean changed = false;
            for (BaseUiConversation c : mUiConversations) {
                changed |= c.onUserInfoUpdate(info);
            }
            if (changed) {
                mConversationListLiveData.postValue(new ArrayList<>(mUiConversations));
            }
        }

        @Override
        public void onGroupUpdate(Group group) {
            boolean changed = false;
            for (BaseUiConversation c : mUiConversations) {
                changed |= c.onGroupInfoUpdate(group);
            }
            if (changed) {
                mConversationListLiveData.postValue(new ArrayList<>(mUiConversations));
            }
        }

        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {
            scheduleReload();
        }
    };

    public ConversationListViewModel() {
        mProcessor = RongConfigCenter.conversationListConfig().getDataProcessor();
        IMCenter.getInstance().addOnReceiveMessageListener(mReceive);
        IMCenter.getInstance().addMessageEventListener(this);
        IMCenter.getInstance().addConversationChangeListener(mChange);
        RongIMClient.addConnectionStatusListener(mStatus);
        RongUserInfoManager.getInstance().addUserDataObserver(mUserObserver);
    }

    private static Context context() {
        return IMCenter.getInstance().getContext();
    }

    public MutableLiveData<List<BaseUiConversation>> getConversationListLiveData() {
        return mConversationListLiveData;
    }

    private void scheduleReload() {
        mHandler.removeCallbacks(mReload);
        mHandler.postDelayed(mReload, 100);
    }

    /** Reads the conversations of the processor's types from the client, after {@code delayTime} ms. */
    public void getConversationList(boolean loadMore, boolean isEventManual, long delayTime) {
        if (delayTime > 0) {
            mHandler.postDelayed(() -> getConversationList(loadMore, isEventManual, 0), delayTime);
            return;
        }
        final DataProcessor<Conversation> processor = mProcessor;
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The client's order (top ones first, then newest first) is kept: the processor only filters.
                List<Conversation> list = conversations == null ? new ArrayList<Conversation>() : new ArrayList<>(conversations);
                list = processor.filtered(list);
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<BaseUiConversation> result = new ArrayList<>();
                Map<Conversation.ConversationType, GatheredConversation> gathered = new LinkedHashMap<>();
                for (Conversation c : list) {
                    boolean gather = processor.isGathered(c.getConversationType())
                            || processor.isGathered(new ConversationIdentifier(c.getConversationType(), c.getTargetId()));
                    if (gather) {
                        GatheredConversation g = gathered.get(c.getConversationType());
                        if (g == null) {
                            g = new GatheredConversation(context(), c);
                            gathered.put(c.getConversationType(), g);
                            result.add(g);
                        } else {
                            g.mCore.setUnreadMessageCount(g.mCore.getUnreadMessageCount() + c.getUnreadMessageCount());
                        }
                    } else {
                        result.add(new BaseUiConversation(context(), c));
                    }
                }
                mUiConversations.clear();
                mUiConversations.addAll(result);
                mConversationListLiveData.postValue(new ArrayList<>(result));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mConversationListLiveData.postValue(new ArrayList<>(mUiConversations));
            }
        }, processor.supportedTypes());
    }

    @Override
    public void onSendMessage(SendEvent event) {
        scheduleReload();
    }

    @Override
    public void onSendMediaMessage(SendMediaEvent event) {
        if (event.getEvent() != SendMediaEvent.PROGRESS) {
            scheduleReload();
        }
    }

    @Override
    public void onDownloadMessage(DownloadEvent event) {
    }

    @Override
    public void onDeleteMessage(DeleteEvent event) {
        scheduleReload();
    }

    @Override
    public void onRecallEvent(RecallEvent event) {
        scheduleReload();
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        scheduleReload();
    }

    @Override
    public void onInsertMessage(InsertEvent event) {
        scheduleReload();
    }

    @Override
    public void onClearMessages(ClearEvent event) {
        scheduleReload();
    }

    @Override
    protected void onCleared() {
        mHandler.removeCallbacksAndMessages(null);
        IMCenter.getInstance().removeOnReceiveMessageListener(mReceive);
        IMCenter.getInstance().removeMessageEventListener(this);
        IMCenter.getInstance().removeConversationChangeListener(mChange);
        RongIMClient.removeConnectionStatusListener(mStatus);
        RongUserInfoManager.getInstance().removeUserDataObserver(mUserObserver);
    }
}
