/*
 * Wraps RongIMClient as a lazily created singleton for a meeting's IM side. init sets the
 * navigation server, starts the SDK, registers three custom message types and installs one global
 * listener each for received messages, recalled messages and connection status. Received and
 * recalled messages fan out, under a lock on each list, to listeners added through the add/remove
 * methods. Connection changes are posted to the default EventBus. The other methods forward to
 * RongIMClient.getInstance(), and chat-room messages are addressed with the meeting id held by
 * CacheManager; messages reach registered listeners only after init has installed the global
 * listeners.
 */
package cn.rongcloud.sealmeetinglib.client;

import android.content.Context;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeetinglib.adapter.SendMessageAdapter;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingNotifyMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingPingMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IMClient {
    private IMClient() {}

    /**
     * Passed to joinChatRoom as its history message count.
     */
    private static final int DEFAULT_MESSAGE_COUNT = -1;

    /**
     * Number of members requested by getChatRoomInfo, which asks for them in descending member
     * order.
     */
    private static final int DEF_MEMBER_COUNT = 20;

    private static final String LIVE_URL_KEY = "liveUrl";

    /**
     * The holder class is initialized by the JVM only on first access, so the single instance is
     * created lazily and exactly once without explicit locking.
     */
    public static IMClient getInstance() {
        return IMClientHelper.INSTANCE;
    }

    private static class IMClientHelper {
        private static final IMClient INSTANCE = new IMClient();
    }

    /**
     * Each list is guarded by its own monitor, both here and in dispatch, and listeners are called
     * in the order they were added.
     */
    private final List<RongIMClient.OnReceiveMessageListener> onReceiveMessageListeners = new ArrayList<>();
    private final List<RongIMClient.OnRecallMessageListener> onRecallMessageListeners = new ArrayList<>();

    public void init(Context context, String appKey, String naviServer) {
        SLog.e("SealMeeting", "init im, rongKey:" + appKey + ", navi:" + naviServer);
        // A null naviServer falls back to a fixed navigation address, while an empty string is
        // passed through unchanged.
        RongIMClient.setServerInfo(naviServer != null ? naviServer : "https://im-navi.example:30001/rcx_nav", "");

        RongIMClient.init(context, appKey, false);
        // A registration failure is only printed, so init still goes on to install the listeners
        // below.
        try {
            RongIMClient.registerMessageType(OperationMemberMessage.class);
            RongIMClient.registerMessageType(MeetingNotifyMessage.class);
            RongIMClient.registerMessageType(DeviceControlMessage.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                SLog.e("SealMeetingIM", "onReceived message. tag:" + message.getObjectName());
                // The lock is held while listeners run, so a listener must not add or remove
                // receive listeners from inside onReceived, because the list is being iterated at
                // that moment.
                synchronized (onReceiveMessageListeners) {
                    if (onReceiveMessageListeners.size() > 0) {
                        for (Iterator<RongIMClient.OnReceiveMessageListener> iterator =
                             onReceiveMessageListeners.iterator(); iterator.hasNext();) {
                            // The first listener that returns true consumes the message: with
                            // listeners A then B, if A returns true then B never sees it.
                            if (iterator.next().onReceived(message, i)) {
                                break;
                            }
                        }
                    }
                    // The SDK is always told the message was handled, whether or not any listener
                    // returned true or any listener exists.
                    return true;
                }
            }
        });
        RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message,
                                             RecallNotificationMessage recallNotificationMessage) {
                synchronized (onRecallMessageListeners) {
                    if (onRecallMessageListeners.size() > 0) {
                        for (Iterator<RongIMClient.OnRecallMessageListener> iterator =
                             onRecallMessageListeners.iterator(); iterator.hasNext();) {
                            if (iterator.next().onMessageRecalled(message, recallNotificationMessage)) {
                                break;
                            }
                        }
                    }
                    // Unlike receive, the SDK is always told the recall was not handled.
                    return false;
                }
            }
        });
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Every status change is posted as ImConnectionState first; the cases below add a
                // more specific event on top of it.
                EventBus.getDefault().post(new LibEvent.ImConnectionState(connectionStatus));
                switch (connectionStatus) {
                    // When another client takes over the login, the connection is dropped here
                    // before OnOffLineEvent is posted.
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        disconnect();
                        SLog.e("SealMeetingIM", "By offline");
                        EventBus.getDefault().post(new LibEvent.OnOffLineEvent());
                        break;
                    // These three statuses share one offline event carrying the actual status; any
                    // other status gets only the general event above.
                    case NETWORK_UNAVAILABLE:
                    case TIMEOUT:
                    case UNCONNECTED:
                        EventBus.getDefault()
                                .post(new LibEvent.ImConnectionStateOffLine(connectionStatus));
                        break;
                }
            }
        });
    }

    public void connect(String token, RongIMClient.ConnectCallback connectCallback) {
        SLog.e("SealMeetingIM", "start connect to IM");
        RongIMClient.connect(token, connectCallback);
    }

    public void disconnect() {
        SLog.e("SealMeetingIM", "IM call disconnect");
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        SLog.e("SealMeetingIM", "IM call logout");
        RongIMClient.getInstance().logout();
    }

    public void joinImRoom(final String roomId, final RongIMClient.ResultCallback<String> callBack) {
        // A null or empty id fails at once with PARAMETER_ERROR and never reaches the SDK; a null
        // callback is simply skipped.
        if (roomId == null || roomId.isEmpty()) {
            SLog.e("SealMeetingIM", "Join IM room failed, roomID is null");
            if (callBack != null) {
                callBack.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        RongIMClient.getInstance().joinChatRoom(roomId, DEFAULT_MESSAGE_COUNT,
                new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeetingIM", "Join IM room successfully");

                        if (callBack != null) {
                            // Success reports back the same room id the caller passed in.
                            callBack.onSuccess(roomId);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        SLog.e("SealMeetingIM", "join chat room error, error msg:" + errorCode.getMessage() + " , error code" + errorCode.getValue());
                        if (callBack != null) {
                            callBack.onError(errorCode);
                        }
                    }
                });
    }

    /**
     * The callback goes straight to the SDK, which is asked for at most DEF_MEMBER_COUNT members.
     */
    public void getChatRoomInfo(String chatRoomId, RongIMClient.ResultCallback<ChatRoomInfo> callback){
        RongIMClient.getInstance()
                .getChatRoomInfo(chatRoomId, DEF_MEMBER_COUNT, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC, callback);
    }

    /**
     * Unlike joinImRoom, the room id is not checked here and goes to the SDK as given.
     */
    public void quitChatRoom(String roomId, RongIMClient.ResultCallback<String> callBack) {
        RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                SLog.e("SealMeetingIM", "quitRoomSuccess");
                if (callBack != null) {
                    callBack.onSuccess(roomId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                SLog.e("SealMeetingIM", "quit chat room error, error msg:" + errorCode.getMessage() + " , error code" + errorCode.getValue());
                if (callBack != null) {
                    callBack.onError(errorCode);
                }
            }
        });
    }

    /**
     * The same listener can be added twice and would then be called twice per message; remove
     * takes out only one occurrence.
     */
    public void addMessageReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (onReceiveMessageListeners) {
            onReceiveMessageListeners.add(listener);
        }
    }

    public void removeMessageReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (onReceiveMessageListeners) {
            onReceiveMessageListeners.remove(listener);
        }
    }

    public void addMessageRecallListener(RongIMClient.OnRecallMessageListener listener) {
        synchronized (onRecallMessageListeners) {
            onRecallMessageListeners.add(listener);
        }
    }

    public void removeMessageRecallListener(RongIMClient.OnRecallMessageListener listener) {
        synchronized (onRecallMessageListeners) {
            onRecallMessageListeners.remove(listener);
        }
    }

    /**
     * The message is sent with null push content and null push data, so delivery results reach
     * only the adapter.
     */
    public void sendMessage(Message message, SendMessageAdapter listener) {
        RongIMClient.getInstance().sendMessage(message, null, null, listener);
    }

    /**
     * The target id is read from CacheManager at call time, so the message goes to whatever
     * meeting is cached at that moment, as a chat-room conversation.
     */
    public Message transformMessage(TextMessage message) {
        return Message.obtain(CacheManager.getInstance().getMeetingId(),
                Conversation.ConversationType.CHATROOM, message);
    }

    public Message transformMeetingPingMessage(MeetingPingMessage message) {
        return Message.obtain(CacheManager.getInstance().getMeetingId(),
                Conversation.ConversationType.CHATROOM, message);
    }

    public void recallMessage(Message message, String pushContent,
                              RongIMClient.ResultCallback<RecallNotificationMessage> callBack) {
        RongIMClient.getInstance().recallMessage(message, pushContent, callBack);
    }

    public void getChatRoomEntry(String roomId, final String key,
                                 final RongIMClient.ResultCallback<Map<String, String>> callBack) {
        RongIMClient.getInstance().getChatRoomEntry(roomId, key, callBack);
    }

    /**
     * Both callbacks are empty, so a failed write is silently dropped and the caller cannot learn
     * the outcome.
     */
    public void setChatRoomEntry(final String roomId, final String key, final String value) {
        RongIMClient.getInstance().setChatRoomEntry(roomId, key, value, true, false, "",
                new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    public void getAllChatRoomEntries(String roomId,
                                 final RongIMClient.ResultCallback<Map<String, String>> callBack) {
        RongIMClient.getInstance().getAllChatRoomEntries(roomId, callBack);
    }

    /**
     * Same write as setChatRoomEntry, except that success and failure are logged.
     */
    public void setChatRoomSpeakEntry(final String roomId, final String key, final String value) {
        RongIMClient.getInstance().setChatRoomEntry(roomId, key, value, true, false, "",
                new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        RongLog.i("TAG", "存speak" + value);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RongLog.i("TAG", "存speak" + errorCode);
                    }
                });
    }

    //获取聊天室历史消息

    public void getHistoryMessage(String roomId, IRongCallback.IChatRoomHistoryMessageCallback callback) {
        // Asks for up to 20 messages starting from timestamp 0, in ascending time order, with the
        // result delivered to the callback.
        RongIMClient.getInstance().getChatroomHistoryMessages(roomId, 0, 20, RongIMClient.TimestampOrder.RC_TIMESTAMP_ASC, callback);
    }
}
