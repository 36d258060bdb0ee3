// Stand-in for the IM UI kit's centre: runs the kit's message operations on the IM client and tells the kit's screens.
package io.rong.imkit;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

public class IMCenter {
    private static final IMCenter sInstance = new IMCenter();
    private final List<RongIMClient.OnReceiveMessageWrapperListener> mReceiveListeners = new CopyOnWriteArrayList<>();
    private final List<MessageEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<ConversationChangeListener> mConversationListeners = new CopyOnWriteArrayList<>();
    private MessageInterceptor mInterceptor;
    private Context mContext;
    private boolean mHooked;

    /** Told whenever the kit changed a conversation (top, do-not-disturb, unread, removal). */
    public interface ConversationChangeListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    public static IMCenter getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String appKey) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RongIMClient.init(mContext, appKey, false);
        RongExtensionManager.getInstance().init(mContext, appKey);
        if (!mHooked) {
            mHooked = true;
            RongIMClient.addOnReceiveMessageListener(this::dispatchReceived);
            RongIMClient.addConnectionStatusListener(status -> {
                if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT
                        || status == RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED) {
                    RongExtensionManager.getInstance().disconnect();
                }
            });
        }
    }

    private boolean dispatchReceived(Message message, int left, boolean hasPackage, boolean offline) {
        if (mInterceptor != null && mInterceptor.interceptReceivedMessage(message, left, hasPackage, offline)) {
            return true;
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onReceivedMessage(message);
        }
        boolean handled = false;
        for (RongIMClient.OnReceiveMessageWrapperListener l : mReceiveListeners) {
            handled |= l.onReceived(message, left, hasPackage, offline);
        }
        return handled;
    }

    public Context getContext() {
        return mContext;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        if (listener != null && !mReceiveListeners.contains(listener)) {
            mReceiveListeners.add(listener);
        }
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        mReceiveListeners.remove(listener);
    }

    public void addMessageEventListener(MessageEventListener listener) {
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void removeMessageEventListener(MessageEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void addConversationChangeListener(ConversationChangeListener listener) {
        if (listener != null && !mConversationListeners.contains(listener)) {
            mConversationListeners.add(listener);
        }
    }

    public void removeConversationChangeListener(ConversationChangeListener listener) {
        mConversationListeners.remove(listener);
    }

    private void conversationChanged(Conversation.ConversationType type, String targetId) {
        for (ConversationChangeListener l : mConversationListeners) {
            l.onConversationChanged(type, targetId);
        }
    }

    // ---- sending ----

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (message.getContent() instanceof io.rong.message.MediaMessageContent) {
            sendMediaMessage(message, pushContent, pushData, callback instanceof IRongCallback.ISendMediaMessageCallback
                    ? (IRongCallback.ISendMediaMessageCallback) callback : wrap(callback));
            return;
        }
        if (mInterceptor != null && mInterceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMessage(new SendEvent(SendEvent.ATTACH, m));
                }
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (mInterceptor != null) {
                    mInterceptor.interceptOnSentMessage(m);
                }
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMessage(new SendEvent(SendEvent.SUCCESS, m));
                }
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMessage(new SendEvent(SendEvent.ERROR, m, errorCode));
                }
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    private static IRongCallback.ISendMediaMessageCallback wrap(final IRongCallback.ISendMessageCallback callback) {
        return new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onCanceled(Message message) {
            }

            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        };
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        if (mInterceptor != null && mInterceptor.interceptOnSendMessage(message)) {
            return;
        }
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message m, int progress) {
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.PROGRESS, m, progress, null));
                }
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onCanceled(Message m) {
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.CANCEL, m, 0, null));
                }
                if (callback != null) {
                    callback.onCanceled(m);
                }
            }

            @Override
            public void onAttached(Message m) {
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ATTACH, m, 0, null));
                }
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (mInterceptor != null) {
                    mInterceptor.interceptOnSentMessage(m);
                }
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.SUCCESS, m, 100, null));
                }
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                for (MessageEventListener l : mEventListeners) {
                    l.onSendMediaMessage(new SendMediaEvent(SendMediaEvent.ERROR, m, 0, errorCode));
                }
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void recallMessage(final Message message, String pushContent, final RongIMClient.ResultCallback<RecallNotificationMessage> callback) {
        RongIMClient.getInstance().recallMessage(message, pushContent, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                for (MessageEventListener l : mEventListeners) {
                    l.onRecallEvent(new RecallEvent(message.getConversationType(), message.getTargetId(), message.getMessageId(), notice));
                }
                conversationChanged(message.getConversationType(), message.getTargetId());
                if (callback != null) {
                    callback.onSuccess(notice);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    // ---- storing ----

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime, final RongIMClient.ResultCallback<Message> callback) {
        if (mInterceptor != null && mInterceptor.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, sentTime, callback)) {
            return;
        }
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, inserted(callback));
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus receivedStatus, MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime, final RongIMClient.ResultCallback<Message> callback) {
        if (mInterceptor != null && mInterceptor.interceptOnInsertIncomingMessage(type, targetId, senderId, receivedStatus, content, sentTime)) {
            return;
        }
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, receivedStatus, content, sentTime, inserted(callback));
    }

    private RongIMClient.ResultCallback<Message> inserted(final RongIMClient.ResultCallback<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                for (MessageEventListener l : mEventListeners) {
                    l.onInsertMessage(new InsertEvent(message));
                }
                conversationChanged(message.getConversationType(), message.getTargetId());
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
    }

    public void setMessageSentStatus(final Message message, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : mEventListeners) {
                    l.onRefreshEvent(new RefreshEvent(message));
                }
                if (callback != null) {
                    callback.onSuccess(ok);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void downloadMediaMessage(Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message m) {
                downloadEvent(new DownloadEvent(DownloadEvent.SUCCESS, m, 100, null));
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onProgress(Message m, int progress) {
                downloadEvent(new DownloadEvent(DownloadEvent.PROGRESS, m, progress, null));
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode code) {
                downloadEvent(new DownloadEvent(DownloadEvent.ERROR, m, 0, code));
                if (callback != null) {
                    callback.onError(m, code);
                }
            }

            @Override
            public void onCanceled(Message m) {
                downloadEvent(new DownloadEvent(DownloadEvent.CANCEL, m, 0, null));
                if (callback != null) {
                    callback.onCanceled(m);
                }
            }
        });
    }

    private void downloadEvent(DownloadEvent event) {
        for (MessageEventListener l : mEventListeners) {
            l.onDownloadMessage(event);
        }
    }

    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().cancelDownloadMediaMessage(message, callback);
    }

    // ---- deleting ----

    public void deleteMessages(final Conversation.ConversationType type, final String targetId, final int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : mEventListeners) {
                    l.onDeleteMessage(new DeleteEvent(type, targetId, messageIds));
                }
                conversationChanged(type, targetId);
                if (callback != null) {
                    callback.onSuccess(ok);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void deleteMessages(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, cleared(type, targetId, callback));
    }

    public void clearMessages(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, cleared(type, targetId, callback));
    }

    private RongIMClient.ResultCallback<Boolean> cleared(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        return new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : mEventListeners) {
                    l.onClearMessages(new ClearEvent(type, targetId));
                }
                conversationChanged(type, targetId);
                if (callback != null) {
                    callback.onSuccess(ok);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
    }

    public void deleteRemoteMessages(final Conversation.ConversationType type, final String targetId, final Message[] messages, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().deleteRemoteMessages(type, targetId, messages, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                int[] ids = new int[messages.length];
                for (int i = 0; i < messages.length; i++) {
                    ids[i] = messages[i].getMessageId();
                }
                for (MessageEventListener l : mEventListeners) {
                    l.onDeleteMessage(new DeleteEvent(type, targetId, ids));
                }
                conversationChanged(type, targetId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    // ---- conversations ----

    public void removeConversation(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, changed(type, targetId, callback));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate, changed(type, targetId, callback));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, changed(type, targetId, callback));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, changed(type, targetId, callback));
    }

    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().syncConversationReadStatus(type, targetId, timestamp, callback);
    }

    private <T> RongIMClient.ResultCallback<T> changed(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<T> callback) {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                conversationChanged(type, targetId);
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        };
    }
}
