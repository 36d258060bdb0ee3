// Stand-in for the IM UI kit's conversation state: the conversation's messages from the IM client, kept current.
package io.rong.imkit.conversation.messgelist.viewmodel;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.feature.forward.ForwardManager;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.model.State;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageViewModel extends ViewModel implements MessageEventListener {
    private static final int PAGE = 20;
    private Conversation.ConversationType mType;
    private String mTargetId;
    private final List<UiMessage> mUiMessages = new ArrayList<>();
    private final MutableLiveData<List<UiMessage>> mUiMessageLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsEditStatus = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> mScrollToBottom = new MutableLiveData<>();
    private final MutableLiveData<Integer> mUnreadOnOpen = new MutableLiveData<>();
    private final MutableLiveData<Integer> mScrollToPosition = new MutableLiveData<>();
    private long mFixedSentTime;
    private boolean mLoadingMore;
    private boolean mNoMore;

    private final RongIMClient.OnReceiveMessageWrapperListener mReceiveListener = (message, left, hasPackage, offline) -> {
        if (belongs(message)) {
            add(message);
            IMCenter.getInstance().clearMessagesUnreadStatus(mType, mTargetId, null);
        }
        return false;
    };

    private final RongUserInfoManager.UserDataObserver mUserObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo info) {
            for (UiMessage m : mUiMessages) {
                m.onUserInfoUpdate(info);
            }
            refreshAllMessage(false);
        }

        @Override
        public void onGroupUpdate(Group group) {
        }

        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {
            for (UiMessage m : mUiMessages) {
                if (groupUserInfo.getUserId().equals(m.getSenderUserId()) && groupUserInfo.getGroupId().equals(m.getTargetId())) {
                    m.setMessage(m.getMessage());
                }
            }
            refreshAllMessage(false);
        }
    };

    public MessageViewModel() {
        IMCenter.getInstance().addOnReceiveMessageListener(mReceiveListener);
        IMCenter.getInstance().addMessageEventListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(mUserObserver);
    }

    /** Loads the newest page of the conversation and marks it read; with a sent time, shows the message sent then. */
    public void bindConversation(Conversation.ConversationType type, String targetId, Bundle bundle, long fixedSentTime) {
        mFixedSentTime = fixedSentTime;
        bindConversation(type, targetId, bundle);
    }

    public void bindConversation(Conversation.ConversationType type, String targetId, Bundle bundle) {
        mType = type;
        mTargetId = targetId;
        mUiMessages.clear();
        mNoMore = false;
        if (type == Conversation.ConversationType.APP_PUBLIC_SERVICE || type == Conversation.ConversationType.PUBLIC_SERVICE) {
            PublicServiceManager.getInstance().getBusinessProcessor().init(this, bundle);
        }
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                List<UiMessage> page = toUi(messages);
                mUiMessages.addAll(0, page);
                mNoMore = messages == null || messages.size() < PAGE;
                refreshAllMessage();
                if (mFixedSentTime > 0) {
                    seekFixedMessage();
                } else {
                    mScrollToBottom.postValue(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                refreshAllMessage();
            }
        });
        RongIMClient.getInstance().getUnreadCount(type, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                mUnreadOnOpen.postValue(count == null ? 0 : count);
                // Only the local unread status is cleared here, whereas the kit can also send a
                // read receipt for the conversation when read receipts are enabled.
                IMCenter.getInstance().clearMessagesUnreadStatus(type, targetId, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                IMCenter.getInstance().clearMessagesUnreadStatus(type, targetId, null);
            }
        });
    }

    /** How many messages were unread when the conversation was opened. */
    public LiveData<Integer> getUnreadOnOpenLiveData() {
        return mUnreadOnOpen;
    }

    /** Loads the page before the oldest message shown. */
    public void loadMoreHistory() {
        if (mLoadingMore || mNoMore || mType == null || mUiMessages.isEmpty()) {
            return;
        }
        mLoadingMore = true;
        RongIMClient.getInstance().getHistoryMessages(mType, mTargetId, mUiMessages.get(0).getMessageId(), PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                mLoadingMore = false;
                mNoMore = messages == null || messages.size() < PAGE;
                mUiMessages.addAll(0, toUi(messages));
                refreshAllMessage();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mLoadingMore = false;
            }
        });
    }

    /** Loads older pages until the message sent at the fixed time is in the list, then asks to show it. */
    private void seekFixedMessage() {
        if (!mUiMessages.isEmpty() && mUiMessages.get(0).getSentTime() > mFixedSentTime && !mNoMore) {
            RongIMClient.getInstance().getHistoryMessages(mType, mTargetId, mUiMessages.get(0).getMessageId(), PAGE, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    mNoMore = messages == null || messages.size() < PAGE;
                    mUiMessages.addAll(0, toUi(messages));
                    seekFixedMessage();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    mNoMore = true;
                    seekFixedMessage();
                }
            });
            return;
        }
        int position = 0;
        for (int i = 0; i < mUiMessages.size(); i++) {
            if (mUiMessages.get(i).getSentTime() >= mFixedSentTime) {
                position = i;
                break;
            }
        }
        mFixedSentTime = 0;
        refreshAllMessage();
        mScrollToPosition.postValue(position);
    }

    public LiveData<Integer> getScrollToPositionLiveData() {
        return mScrollToPosition;
    }

    private List<UiMessage> toUi(List<Message> messages) {
        List<UiMessage> list = new ArrayList<>();
        if (messages != null) {
            for (Message m : messages) {
                if (findPositionByMessageId(m.getMessageId()) < 0) {
                    list.add(new UiMessage(m));
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
        return list;
    }

    private boolean belongs(Message message) {
        return message != null && mType != null && message.getConversationType() == mType && mTargetId != null && mTargetId.equals(message.getTargetId());
    }

    private void add(Message message) {
        int pos = findPositionByMessageId(message.getMessageId());
        if (pos >= 0) {
            mUiMessages.get(pos).setMessage(message);
        } else {
            UiMessage ui = new UiMessage(message);
            ui.setEdit(Boolean.TRUE.equals(mIsEditStatus.getValue()));
            mUiMessages.add(ui);
            mScrollToBottom.postValue(true);
        }
        refreshAllMessage();
    }

    private void update(Message message, int state, int progress) {
        int pos = findPositionByMessageId(message.getMessageId());
        if (pos < 0) {
            add(message);
            pos = findPositionByMessageId(message.getMessageId());
        }
        if (pos >= 0) {
            UiMessage ui = mUiMessages.get(pos);
            ui.setMessage(message);
            if (state >= 0) {
                ui.setState(state);
            }
            ui.setProgress(progress);
            refreshAllMessage();
        }
    }

    public List<UiMessage> getUiMessages() {
        return mUiMessages;
    }

    public LiveData<List<UiMessage>> getUiMessageLiveData() {
        return mUiMessageLiveData;
    }

    public LiveData<Boolean> getScrollToBottomLiveData() {
        return mScrollToBottom;
    }

    public void refreshAllMessage() {
        refreshAllMessage(true);
    }

    /** Publishes the list again; with {@code reloadUserInfo} the rows first re-read sender names from the cache. */
    public void refreshAllMessage(boolean reloadUserInfo) {
        if (reloadUserInfo) {
            for (UiMessage m : mUiMessages) {
                int state = m.getState();
                int progress = m.getProgress();
                m.setMessage(m.getMessage());
                m.setState(state);
                m.setProgress(progress);
            }
        }
        mUiMessageLiveData.postValue(new ArrayList<>(mUiMessages));
    }

    public int findPositionByMessageId(int messageId) {
        for (int i = 0; i < mUiMessages.size(); i++) {
            if (mUiMessages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    public Conversation.ConversationType getCurConversationType() {
        return mType;
    }

    public String getCurTargetId() {
        return mTargetId;
    }

    // ---- multi-select ----

    public MutableLiveData<Boolean> IsEditStatusLiveData() {
        return mIsEditStatus;
    }

    public void enterEditState(UiMessage first) {
        for (UiMessage m : mUiMessages) {
            m.setEdit(true);
            m.setSelected(first != null && m.getMessageId() == first.getMessageId());
        }
        mIsEditStatus.setValue(true);
        refreshAllMessage(false);
    }

    public void quitEditMode() {
        for (UiMessage m : mUiMessages) {
            m.setEdit(false);
            m.setSelected(false);
        }
        mIsEditStatus.postValue(false);
        refreshAllMessage(false);
    }

    public List<UiMessage> getSelectedUiMessages() {
        List<UiMessage> list = new ArrayList<>();
        for (UiMessage m : mUiMessages) {
            if (m.isSelected()) {
                list.add(m);
            }
        }
        return list;
    }

    // ---- clicks (after the app's processor had its turn) ----

    public void onViewClick(int clickType, UiMessage data) {
        if (clickType == State.CLICK_SELECT) {
            data.setSelected(!data.isSelected());
            refreshAllMessage(false);
        } else if (clickType == State.CLICK_WARNING) {
            Message old = data.getMessage();
            int pos = findPositionByMessageId(old.getMessageId());
            if (pos >= 0) {
                mUiMessages.remove(pos);
            }
            RongIMClient.getInstance().deleteMessages(new int[]{old.getMessageId()}, null);
            // This stub resends every kind of content through sendMessage, whereas the kit sends
            // media content through sendMediaMessage.
            IMCenter.getInstance().sendMessage(Message.obtain(old.getTargetId(), old.getConversationType(), old.getContent()), null, null, null);
            refreshAllMessage();
        }
    }

    /** Sends the selected messages to the conversations the forward screen returned. */
    public void forwardMessage(Intent data) {
        if (data == null) {
            return;
        }
        List<Conversation> conversations = data.getParcelableArrayListExtra(ForwardManager.EXTRA_CONVERSATIONS);
        List<Integer> ids = data.getIntegerArrayListExtra(ForwardManager.EXTRA_MESSAGE_IDS);
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        List<Message> messages = new ArrayList<>();
        for (UiMessage m : mUiMessages) {
            if (ids != null ? ids.contains(m.getMessageId()) : m.isSelected()) {
                messages.add(m.getMessage());
            }
        }
        // Combined forwarding sends the chosen messages in their order; the client has no bundle type.
        Collections.sort(messages, (a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
        for (Conversation c : conversations) {
            for (Message m : messages) {
                IMCenter.getInstance().sendMessage(Message.obtain(c.getTargetId(), c.getConversationType(), m.getContent()), null, null, null);
            }
        }
        quitEditMode();
    }

    // ---- what the kit did to messages ----

    @Override
    public void onSendMessage(SendEvent event) {
        if (!belongs(event.getMessage())) {
            return;
        }
        int state = event.getEvent() == SendEvent.ERROR ? State.ERROR : event.getEvent() == SendEvent.ATTACH ? State.PROGRESS : State.NORMAL;
        update(event.getMessage(), state, 0);
    }

    @Override
    public void onSendMediaMessage(SendMediaEvent event) {
        if (!belongs(event.getMessage())) {
            return;
        }
        int state;
        switch (event.getEvent()) {
            case SendMediaEvent.ERROR:
                state = State.ERROR;
                break;
            case SendMediaEvent.CANCEL:
                state = State.CANCEL;
                break;
            case SendMediaEvent.SUCCESS:
                state = State.NORMAL;
                break;
            default:
                state = State.PROGRESS;
        }
        update(event.getMessage(), state, event.getProgress());
    }

    @Override
    public void onDownloadMessage(DownloadEvent event) {
        if (belongs(event.getMessage()) && findPositionByMessageId(event.getMessage().getMessageId()) >= 0) {
            update(event.getMessage(), -1, event.getProgress());
        }
    }

    @Override
    public void onDeleteMessage(DeleteEvent event) {
        if (event.getConversationType() != mType || mTargetId == null || !mTargetId.equals(event.getTargetId())) {
            return;
        }
        for (int id : event.getMessageIds()) {
            int pos = findPositionByMessageId(id);
            if (pos >= 0) {
                mUiMessages.remove(pos);
            }
        }
        refreshAllMessage();
    }

    @Override
    public void onRecallEvent(RecallEvent event) {
        int pos = findPositionByMessageId(event.getMessageId());
        if (pos >= 0 && event.getRecallNotificationMessage() != null) {
            mUiMessages.get(pos).setContent(event.getRecallNotificationMessage());
            refreshAllMessage();
        }
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        if (belongs(event.getMessage()) && findPositionByMessageId(event.getMessage().getMessageId()) >= 0) {
            update(event.getMessage(), -1, 0);
        }
    }

    @Override
    public void onInsertMessage(InsertEvent event) {
        if (belongs(event.getMessage())) {
            add(event.getMessage());
        }
    }

    @Override
    public void onClearMessages(ClearEvent event) {
        if (event.getConversationType() == mType && mTargetId != null && mTargetId.equals(event.getTargetId())) {
            mUiMessages.clear();
            refreshAllMessage();
        }
    }

    @Override
    protected void onCleared() {
        IMCenter.getInstance().removeOnReceiveMessageListener(mReceiveListener);
        IMCenter.getInstance().removeMessageEventListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(mUserObserver);
    }
}
