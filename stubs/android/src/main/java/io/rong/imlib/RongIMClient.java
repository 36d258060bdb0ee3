// Stand-in for the IM client library's RongIMClient, written from its callers: its server is an in-memory store on this machine, and the IM server stand-in for what the servers send.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.MediaMessageContent;
import io.rong.message.RecallNotificationMessage;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IM client: signs users in by token, stores what they send in a store shared by every user
 * signed in on this machine (one process), and what the servers send through the IM server (fetched
 * from its navigation address), and reports sends, receipts and reads through callbacks posted to the
 * main looper.
 */
public class RongIMClient {

    /**
     * Holds only a small subset of the real client's error codes, not its full set.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        IPC_DISCONNECT(-2, "client is not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_MSG_BLOCKED_SENSITIVE_WORD(21501, "message blocked by sensitive word"),
        RC_PUSHSETTING_CONFIG_NOT_OPEN(26002, "push setting is not open"),
        RC_SETTING_SYNC_FAILED(26001, "setting sync failed"),
        RC_MEDIA_EXCEPTION(34011, "media file cannot be read or fetched");
        private final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004), RC_CONNECT_TIMEOUT(34006), RC_CONN_USER_BLOCKED(31009);
        private final int code;

        ConnectionErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public enum PushLanguage {
        EN_US, ZH_CN
    }

    public enum TimestampOrder {
        RC_TIMESTAMP_DESC, RC_TIMESTAMP_ASC
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public void onDatabaseOpened(DatabaseOpenStatus status) {}
    }

    public abstract static class SendImageMessageCallback implements IRongCallback.ISendMediaMessageCallback {
        @Override
        public void onCanceled(Message message) {}
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, CONN_USER_BLOCKED, SIGN_OUT, TIMEOUT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceiveMessageWrapperListener {
        boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    // ---- the store: every message sent on this machine, and each user's view of it ----

    /** A stored message; the content is kept only as the bytes its type encoded. */
    private static final class Rec {
        int id;
        String uid, sender, target, objectName, extra, owner;
        ConversationType type;
        Class<? extends MessageContent> cls;
        byte[] data;
        int flag;
        long sentTime;
        Message.SentStatus sentStatus;
        final Map<String, Integer> received = new HashMap<>();
        final Set<String> hidden = new HashSet<>();
        final Set<String> delivered = new HashSet<>();
        final Set<String> recallPending = new HashSet<>();
    }

    /** One user's settings of one conversation. */
    private static final class ConvState {
        boolean top, created;
        ConversationNotificationStatus status = ConversationNotificationStatus.NOTIFY;
        long removedAt;
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final List<Rec> RECS = new ArrayList<>();
    private static final Map<String, ConvState> CONV = new HashMap<>();
    private static final Map<String, Set<String>> ROOM_MEMBERS = new HashMap<>();
    private static final Map<String, Map<String, String>> ROOM_ENTRIES = new HashMap<>();
    private static final Map<String, Object[]> PUSH_SETTINGS = new HashMap<>();
    private static final Set<String> CANCELED_DOWNLOADS = Collections.synchronizedSet(new HashSet<String>());
    private static final List<ConnectionStatusListener> STATUS_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<OnReceiveMessageWrapperListener> RECEIVE_LISTENERS = new CopyOnWriteArrayList<>();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static OnRecallMessageListener recallListener;
    static Context context;
    static String appKey;
    private static volatile String currentUserId;
    /** The user this device still takes pushes for: signed out by disconnect (not logout) and not signed in again. */
    private static String pushUserId;
    private static long connectedAt;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private static int nextId = 1;
    private static long lastTime;

    static {
        for (String n : new String[]{"io.rong.message.TextMessage", "io.rong.message.ImageMessage", "io.rong.message.FileMessage",
                "io.rong.message.VoiceMessage", "io.rong.message.HQVoiceMessage", "io.rong.message.SightMessage",
                "io.rong.message.GIFMessage", "io.rong.message.RichContentMessage", "io.rong.message.RecallNotificationMessage",
                "io.rong.message.InformationNotificationMessage", "io.rong.message.ReferenceMessage",
                "io.rong.imlib.location.message.LocationMessage", "io.rong.imlib.location.message.RealTimeLocationStartMessage",
                "io.rong.imlib.publicservice.message.PublicServiceRichContentMessage",
                "io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage"}) {
            try {
                registerMessageType(Class.forName(n).asSubclass(MessageContent.class));
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    public static RongIMClient getInstance() { return INSTANCE; }

    /**
     * enablePush is ignored in this stub; the real client uses it at init to decide whether its
     * push service is used.
     */
    public static void init(Context ctx, String key, boolean enablePush) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appKey = key;
        IMLibExtensionModuleManager.getInstance().onInit(context, key);
    }

    /** Keeps the IM server's (navigation) address: what the servers send through it is fetched from there. */
    public static void setServerInfo(String naviServer, String fileServer) { RongIMClient.naviServer = naviServer; }

    /**
     * Does nothing in this stub; the real client sends its statistics to the given domain.
     */
    public static void setStatisticDomain(String domain) {}

    /**
     * Ignored in this stub; the real client changes how it reconnects according to this setting.
     */
    public void setReconnectKickEnable(boolean enable) {}

    /**
     * Ignored in this stub; the real client sets its log level with it.
     */
    public void setRLogLevel(int level) {}

    /** Another app key is another store: what this one held is dropped. */
    public void switchAppKey(String key) {
        logout();
        synchronized (RECS) {
            RECS.clear();
            CONV.clear();
        }
        appKey = key;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        synchronized (TYPES) {
            TYPES.put(tag.value(), type);
        }
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> t : types) registerMessageType(t);
    }

    /** Rebuilds a content from its type's object name and encoded bytes; null for an unknown type. */
    public static MessageContent decodeContent(String objectName, byte[] data) {
        Class<? extends MessageContent> cls;
        synchronized (TYPES) {
            cls = TYPES.get(objectName);
        }
        return decode(cls, data);
    }

    private static MessageContent decode(Class<? extends MessageContent> cls, byte[] data) {
        if (cls == null) return null;
        try {
            return cls.getConstructor(byte[].class).newInstance((Object) data);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- connection ----

    public static void connect(final String token, final ConnectCallback callback) {
        // Unlike the real client, which sends an opaque token to the servers to be checked, this
        // stub accepts any token of the form imtoken:<userId> and signs that user in unchecked.
        // For example, imtoken:alice signs in alice, while a null token or imtoken: alone fails
        // with RC_CONN_TOKEN_INCORRECT.
        final String prefix = "imtoken:";
        if (token == null || !token.startsWith(prefix) || token.length() == prefix.length()) {
            if (callback != null) post(() -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        final String userId = token.substring(prefix.length());
        if (currentUserId != null && !currentUserId.equals(userId)) INSTANCE.disconnect();
        if (userId.equals(pushUserId)) pushUserId = null;
        currentUserId = userId;
        connectedAt = now();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        post(() -> {
            if (!userId.equals(currentUserId)) return;
            // Opening the database is always reported as a success here; the real client reports
            // how opening its database went.
            if (callback != null) callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            IMLibExtensionModuleManager.getInstance().onLogin(userId, token);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) callback.onSuccess(userId);
            deliver();
            fetchFromServer();
        });
    }

    // ---- what the servers send through the IM server ----

    private static String naviServer;
    private static Thread fetcher;
    /** user -> the IM server's time of that user's last fetch. */
    private static final Map<String, Long> FETCHED = new HashMap<>();

    /** While a user is connected, a background thread fetches from the IM server, every 200 ms, what the servers sent. */
    private static synchronized void fetchFromServer() {
        // The real client keeps a connection to the servers that the navigation server names. This
        // stub instead polls the navigation address itself, and it fetches nothing if
        // setServerInfo was never called.
        if (fetcher != null || naviServer == null) return;
        fetcher = new Thread(() -> {
            while (true) {
                String user;
                synchronized (RongIMClient.class) {
                    user = currentUserId;
                    if (user == null) {
                        fetcher = null;
                        return;
                    }
                }
                try {
                    fetch(user);
                } catch (Exception e) {
                    Log.w("RongIMClient", "IM server not reached, tried again: " + e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }
        }, "im-server");
        fetcher.setDaemon(true);
        fetcher.start();
    }

    /**
     * Fetches what the servers sent to the user and into the chat rooms the user is in since the last fetch, and
     * stores and delivers each as a received message (kept as the bytes the server sent; one stored copy per message).
     * A message sent to users reaches its sender too; one sent into a chat room, its other members.
     */
    private static void fetch(String user) throws Exception {
        List<String> rooms = new ArrayList<>();
        long after;
        synchronized (RECS) {
            for (Map.Entry<String, Set<String>> e : ROOM_MEMBERS.entrySet()) if (e.getValue().contains(user)) rooms.add(e.getKey());
            after = FETCHED.containsKey(user) ? FETCHED.get(user) : 0;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(naviServer + "/messages?after=" + after + "&rooms="
                + URLEncoder.encode(TextUtils.join(",", rooms), "UTF-8")).openConnection();
        c.setRequestProperty("userId", user);
        JSONObject answer;
        try (InputStream in = c.getInputStream()) {
            answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray list = answer.getJSONArray("messages");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            byte[] data = o.getString("content").getBytes(StandardCharsets.UTF_8);
            MessageContent content = decodeContent(o.getString("objectName"), data);
            if (content == null) continue;
            Message m = Message.obtain(o.getString("target"), ConversationType.valueOf(o.getString("type")), content);
            m.setSentTime(o.getLong("time"));
            synchronized (RECS) {
                if (find(o.getString("uid"), 0) != null) continue;
                Rec r = store(m, o.getString("sender"), null, Message.SentStatus.SENT);
                r.uid = o.getString("uid");
                r.data = data;
                if (o.has("to")) r.delivered.clear();
            }
        }
        synchronized (RECS) {
            FETCHED.put(user, answer.getLong("time"));
        }
        if (list.length() > 0) deliver();
    }

    public void disconnect() { signOut(false); }

    public void logout() { signOut(true); }

    private void signOut(boolean logout) {
        if (currentUserId == null) return;
        pushUserId = logout ? null : currentUserId;
        currentUserId = null;
        IMLibExtensionModuleManager.getInstance().onDisconnect(logout);
        setStatus(logout ? ConnectionStatusListener.ConnectionStatus.SIGN_OUT : ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    public String getCurrentUserId() { return currentUserId; }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    private static void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        post(() -> {
            if (statusListener != null) statusListener.onChanged(s);
            for (ConnectionStatusListener l : STATUS_LISTENERS) l.onChanged(s);
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) { statusListener = listener; }

    public static void addConnectionStatusListener(ConnectionStatusListener listener) { STATUS_LISTENERS.add(listener); }

    public static void removeConnectionStatusListener(ConnectionStatusListener listener) { STATUS_LISTENERS.remove(listener); }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) { receiveListener = listener; }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) { RECEIVE_LISTENERS.add(listener); }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) { recallListener = listener; }

    /**
     * Ignored in this stub, so no typing status is ever reported; the real client calls the
     * listener when a peer's typing status changes.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {}

    // ---- sending and storing ----

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        final String user = currentUserId;
        final Rec r = store(message, user, null, Message.SentStatus.SENDING);
        post(() -> {
            if (callback != null) callback.onAttached(message);
            if (user == null || !user.equals(currentUserId)) {
                fail(r, message);
                if (callback != null) callback.onError(message, ErrorCode.IPC_DISCONNECT);
                return;
            }
            if (message.getContent() instanceof MediaMessageContent && !upload(r, message)) {
                fail(r, message);
                if (callback != null) callback.onError(message, ErrorCode.RC_MEDIA_EXCEPTION);
                return;
            }
            // Progress is reported only once, as 100, after the send; the real client reports the
            // upload's progress as it goes.
            if (callback instanceof IRongCallback.ISendMediaMessageCallback) ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
            synchronized (RECS) {
                r.sentStatus = Message.SentStatus.SENT;
            }
            message.setSentStatus(Message.SentStatus.SENT);
            if (callback != null) callback.onSuccess(message);
            deliver();
            // pushContent and pushData reach only this machine's push broadcast; the real client
            // hands them to its push service.
            push(r, pushContent, pushData);
        });
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    /**
     * Another user's client on this machine sends a message (the store is shared by every user): it is stored as
     * sent by senderId and heard by the signed-in user's listeners when it is for them.
     */
    public static Message sendAs(String senderId, Message message) {
        Rec r = store(message, senderId, null, Message.SentStatus.SENT);
        if (message.getContent() instanceof MediaMessageContent) upload(r, message);
        deliver();
        push(r, null, null);
        return message;
    }

    /** A media file is "uploaded" by keeping it where it is: its local uri becomes the media url others open. */
    private static boolean upload(Rec r, Message message) {
        // Nothing goes to a file server, unlike in the real client, so the media url stays a uri
        // on this machine.
        MediaMessageContent media = (MediaMessageContent) message.getContent();
        if (media.getMediaUrl() == null) {
            Uri local = media.getLocalPath();
            if (local == null || local.getPath() == null || ("file".equals(local.getScheme()) && !new File(local.getPath()).exists())) return false;
            media.setMediaUrl(local);
            synchronized (RECS) {
                r.data = media.encode();
            }
        }
        return true;
    }

    private static void fail(Rec r, Message message) {
        synchronized (RECS) {
            r.sentStatus = Message.SentStatus.FAILED;
        }
        message.setSentStatus(Message.SentStatus.FAILED);
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, 0, callback);
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content,
                                      long sentTime, ResultCallback<Message> callback) {
        String user = currentUserId;
        if (user == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        Message m = Message.obtain(targetId, type, content);
        m.setSentTime(sentTime);
        store(m, user, user, sentStatus);
        success(callback, m);
    }

    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, 0, callback);
    }

    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        String user = currentUserId;
        if (user == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        Message m = Message.obtain(isGroupLike(type) ? targetId : user, type, content);
        m.setSentTime(sentTime);
        Rec r = store(m, senderUserId, user, Message.SentStatus.RECEIVED);
        synchronized (RECS) {
            r.received.put(user, receivedStatus == null ? 0 : receivedStatus.getFlag());
        }
        success(callback, view(r, user));
    }

    /** Stores a message (owner null: seen by its sender and receivers; else only by the owner) and fills in its stored fields. */
    private static Rec store(Message message, String sender, String owner, Message.SentStatus sentStatus) {
        MessageContent content = message.getContent();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Rec r = new Rec();
        synchronized (RECS) {
            r.id = nextId++;
            r.uid = UUID.randomUUID().toString();
            r.sender = sender;
            r.owner = owner;
            r.type = message.getConversationType();
            r.target = message.getTargetId();
            r.objectName = tag != null ? tag.value() : message.getObjectName();
            r.flag = tag != null ? tag.flag() : MessageTag.ISCOUNTED;
            r.cls = content.getClass();
            r.data = content.encode();
            r.sentTime = message.getSentTime() > 0 ? message.getSentTime() : now();
            r.sentStatus = sentStatus;
            r.extra = message.getExtra();
            if (sender != null && owner == null) r.delivered.add(sender);
            RECS.add(r);
        }
        message.setMessageId(persisted(r) ? r.id : 0);
        message.setUId(r.uid);
        message.setObjectName(r.objectName);
        message.setSenderUserId(sender);
        message.setMessageDirection(sender != null && sender.equals(owner == null ? sender : owner) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentTime(r.sentTime);
        message.setReceivedTime(r.sentTime);
        message.setSentStatus(sentStatus);
        return r;
    }

    private static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static boolean persisted(Rec r) { return (r.flag & MessageTag.ISPERSISTED) != 0; }

    private static boolean counted(Rec r) { return (r.flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED; }

    private static boolean isGroupLike(ConversationType t) { return t == ConversationType.GROUP || t == ConversationType.CHATROOM; }

    /** Whether a user's client holds the message (chat rooms: while the user is in the room). */
    private static boolean visible(Rec r, String user) {
        if (user == null || r.hidden.contains(user)) return false;
        if (r.owner != null) return r.owner.equals(user);
        if (r.type == ConversationType.GROUP) return true;
        if (r.type == ConversationType.CHATROOM) {
            Set<String> m = ROOM_MEMBERS.get(r.target);
            return user.equals(r.sender) || (m != null && m.contains(user));
        }
        return user.equals(r.sender) || user.equals(r.target);
    }

    /** The conversation a message belongs to, as the user sees it: the group, or the other party. */
    private static String peer(Rec r, String user) {
        return isGroupLike(r.type) || user.equals(r.sender) ? r.target : r.sender;
    }

    private static Message view(Rec r, String user) {
        Message m = new Message();
        m.setMessageId(persisted(r) ? r.id : 0);
        m.setUId(r.uid);
        m.setConversationType(r.type);
        m.setTargetId(peer(r, user));
        m.setSenderUserId(r.sender);
        boolean send = user.equals(r.sender);
        m.setMessageDirection(send ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(send ? r.sentStatus : Message.SentStatus.SENT);
        Integer flag = r.received.get(user);
        m.setReceivedStatus(new Message.ReceivedStatus(flag == null ? 0 : flag));
        m.setSentTime(r.sentTime);
        m.setReceivedTime(r.sentTime);
        MessageContent content = decodeContent(r.objectName, r.data);
        m.setContent(content != null ? content : decode(r.cls, r.data));
        m.setObjectName(r.objectName);
        m.setExtra(r.extra);
        return m;
    }

    /** Hands the signed-in user's listeners the messages the store holds for them and they have not heard yet. */
    private static void deliver() {
        final String user = currentUserId;
        if (user == null) return;
        final List<Message> fresh = new ArrayList<>();
        final List<Message[]> recalls = new ArrayList<>();
        final List<Boolean> offline = new ArrayList<>();
        synchronized (RECS) {
            for (Rec r : RECS) {
                if (r.owner != null || !visible(r, user)) continue;
                if (r.delivered.add(user)) {
                    fresh.add(view(r, user));
                    offline.add(r.sentTime < connectedAt);
                } else if (r.recallPending.remove(user)) {
                    Message m = view(r, user);
                    recalls.add(new Message[]{m});
                }
            }
        }
        post(() -> {
            if (!user.equals(currentUserId)) return;
            for (int i = 0; i < fresh.size(); i++) {
                Message m = fresh.get(i);
                int left = fresh.size() - 1 - i;
                IMLibExtensionModuleManager.getInstance().onReceiveMessage(m, left, offline.get(i));
                if (receiveListener != null) receiveListener.onReceived(m, left);
                // hasPackage is always false here; the real client sets it while more packages of
                // messages wait on the server.
                for (OnReceiveMessageWrapperListener l : RECEIVE_LISTENERS) l.onReceived(m, left, false, offline.get(i));
            }
            for (Message[] m : recalls) {
                if (recallListener != null) recallListener.onMessageRecalled(m[0], (RecallNotificationMessage) m[0].getContent());
            }
        });
    }

    /**
     * A message for the user this device takes pushes for, while that user is signed out, arrives
     * as a push: a MESSAGE_ARRIVED broadcast to this app's push receiver. Its title is the sender's
     * name as the IM kit holds it from the app's user-info provider; a provider that fetches it
     * first fills the kit's cache later, and the push waits for that.
     */
    private static void push(Rec r, String pushContent, String pushData) {
        String user = pushUserId;
        if (user == null || context == null || r.type == ConversationType.CHATROOM || user.equals(r.sender) || !visible(r, user) || !counted(r) || !(Boolean) push(user)[0]) return;
        Message m = view(r, user);
        PushNotificationMessage p = new PushNotificationMessage();
        p.setPushId(r.uid);
        p.setConversationType(RongPushClient.ConversationType.valueOf(r.type.name()));
        p.setTargetId(m.getTargetId());
        p.setSenderId(r.sender);
        MessageContent c = m.getContent();
        List<String> words = c == null ? null : c.getSearchableWord();
        p.setPushContent(pushContent != null ? pushContent : words == null || words.isEmpty() ? r.objectName : TextUtils.join(" ", words));
        p.setPushData(pushData);
        p.setObjectName(r.objectName);
        p.setSourceType(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE);
        p.setReceivedTime(r.sentTime);
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(r.sender);
        if (sender != null) {
            push(p, sender);
            return;
        }
        RongUserInfoManager.getInstance().addUserDataObserver(new RongUserInfoManager.UserDataObserver() {
            @Override
            public void onUserUpdate(UserInfo info) {
                if (!r.sender.equals(info.getUserId())) return;
                RongUserInfoManager.getInstance().removeUserDataObserver(this);
                push(p, info);
            }

            @Override
            public void onGroupUpdate(Group group) {}

            @Override
            public void onGroupUserInfoUpdate(GroupUserInfo info) {}
        });
    }

    private static void push(PushNotificationMessage p, UserInfo sender) {
        p.setSenderName(sender.getName());
        p.setPushTitle(sender.getName());
        context.sendBroadcast(new android.content.Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(context.getPackageName())
                .putExtra("pushType", PushType.RONG.getName()).putExtra("message", p).putExtra(PushMessageReceiver.EXTRA_FROM_SERVICE, true));
    }

    /**
     * pushContent is ignored in this stub; the real client uses it as the push text for the
     * recall.
     */
    public void recallMessage(final Message message, String pushContent, final ResultCallback<RecallNotificationMessage> callback) {
        final String user = currentUserId;
        Rec r = message == null ? null : find(message.getUId(), message.getMessageId());
        if (user == null || r == null) {
            error(callback, user == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage recall = new RecallNotificationMessage(user, now(), r.objectName);
        synchronized (RECS) {
            for (String u : r.delivered) if (!u.equals(user)) r.recallPending.add(u);
            r.objectName = RecallNotificationMessage.class.getAnnotation(MessageTag.class).value();
            r.cls = RecallNotificationMessage.class;
            r.flag = MessageTag.ISPERSISTED;
            r.data = recall.encode();
        }
        message.setContent(recall);
        success(callback, recall);
        deliver();
    }

    private static Rec find(String uid, int id) {
        synchronized (RECS) {
            for (Rec r : RECS) if ((uid != null && uid.equals(r.uid)) || (uid == null && id > 0 && r.id == id)) return r;
        }
        return null;
    }

    // ---- reading the store ----

    private static List<Rec> recs(String user, ConversationType type, String targetId) {
        List<Rec> out = new ArrayList<>();
        synchronized (RECS) {
            for (Rec r : RECS) {
                if (r.type == type && persisted(r) && visible(r, user) && targetId != null && targetId.equals(peer(r, user))) out.add(r);
            }
        }
        return out;
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        String user = currentUserId;
        Rec r = find(null, messageId);
        success(callback, r != null && visible(r, user) ? view(r, user) : null);
    }

    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, (String) null, oldestMessageId, count, callback);
    }

    /** Up to count messages before the one with oldestMessageId (or the latest when it is -1 or 0), newest first. */
    public void getHistoryMessages(ConversationType type, String targetId, String objectName, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        String user = currentUserId;
        long before = Long.MAX_VALUE;
        Rec oldest = oldestMessageId > 0 ? find(null, oldestMessageId) : null;
        if (oldest != null) before = oldest.sentTime;
        List<Message> out = new ArrayList<>();
        List<Rec> list = recs(user, type, targetId);
        for (int i = list.size() - 1; i >= 0 && out.size() < count; i--) {
            Rec r = list.get(i);
            if (r.sentTime < before && (objectName == null || objectName.equals(r.objectName))) out.add(view(r, user));
        }
        success(callback, out);
    }

    /** Messages of the given types next to a time: FRONT older ones newest first, BEHIND newer ones oldest first. */
    public void getHistoryMessages(ConversationType type, String targetId, List<String> objectNames, long timestamp, int count,
                                   RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        String user = currentUserId;
        List<Rec> list = recs(user, type, targetId);
        if (direction == RongCommonDefine.GetMessageDirection.FRONT) Collections.reverse(list);
        List<Message> out = new ArrayList<>();
        for (Rec r : list) {
            if (out.size() >= count) break;
            // a time of 0 reads from the newest (or oldest) message on
            boolean side = timestamp <= 0 || (direction == RongCommonDefine.GetMessageDirection.FRONT ? r.sentTime < timestamp : r.sentTime > timestamp);
            if (side && objectNames.contains(r.objectName)) out.add(view(r, user));
        }
        success(callback, out);
    }

    public void getChatroomHistoryMessages(String roomId, long recordTime, int count, TimestampOrder order,
                                           final IRongCallback.IChatRoomHistoryMessageCallback callback) {
        String user = currentUserId;
        List<Rec> list = recs(user, ConversationType.CHATROOM, roomId);
        final List<Message> out = new ArrayList<>();
        if (order == TimestampOrder.RC_TIMESTAMP_DESC) Collections.reverse(list);
        long sync = recordTime;
        for (Rec r : list) {
            if (out.size() >= count) break;
            boolean side = recordTime <= 0 || (order == TimestampOrder.RC_TIMESTAMP_ASC ? r.sentTime > recordTime : r.sentTime < recordTime);
            if (side) {
                out.add(view(r, user));
                sync = r.sentTime;
            }
        }
        final long syncTime = sync;
        if (callback != null) post(() -> callback.onSuccess(out, syncTime));
    }

    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        String user = currentUserId;
        List<Message> out = new ArrayList<>();
        List<Rec> list = recs(user, type, targetId);
        for (int i = list.size() - 1; i >= 0 && (count <= 0 || out.size() < count); i--) {
            Rec r = list.get(i);
            if ((beginTime <= 0 || r.sentTime < beginTime) && matches(r, keyword)) out.add(view(r, user));
        }
        success(callback, out);
    }

    private static boolean matches(Rec r, String keyword) {
        if (TextUtils.isEmpty(keyword)) return false;
        MessageContent c = decodeContent(r.objectName, r.data);
        List<String> words = c == null ? null : c.getSearchableWord();
        if (words == null) return false;
        String k = keyword.toLowerCase();
        for (String w : words) if (w != null && w.toLowerCase().contains(k)) return true;
        return false;
    }

    public void searchConversations(String keyword, ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        String user = currentUserId;
        List<String> names = Arrays.asList(objectNames);
        List<SearchConversationResult> out = new ArrayList<>();
        for (Conversation c : conversations(user, types)) {
            int n = 0;
            for (Rec r : recs(user, c.getConversationType(), c.getTargetId())) {
                if (names.contains(r.objectName) && matches(r, keyword)) n++;
            }
            if (n > 0) out.add(new SearchConversationResult(c, n));
        }
        success(callback, out);
    }

    // ---- conversations ----

    private static String key(String user, ConversationType type, String targetId) { return user + "|" + type + "|" + targetId; }

    private static ConvState state(String user, ConversationType type, String targetId) {
        synchronized (RECS) {
            String k = key(user, type, targetId);
            ConvState s = CONV.get(k);
            if (s == null) CONV.put(k, s = new ConvState());
            return s;
        }
    }

    /** The user's conversations of the given types (all but chat rooms when none are given), top ones first, then newest first. */
    private static List<Conversation> conversations(String user, ConversationType... types) {
        List<ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        Map<String, Conversation> byKey = new LinkedHashMap<>();
        if (user == null) return new ArrayList<>();
        synchronized (RECS) {
            Set<String> keys = new HashSet<>();
            for (Rec r : RECS) {
                if (r.type != ConversationType.CHATROOM && persisted(r) && visible(r, user)) keys.add(key(user, r.type, peer(r, user)));
            }
            for (Map.Entry<String, ConvState> e : CONV.entrySet()) if (e.getValue().created && e.getKey().startsWith(user + "|")) keys.add(e.getKey());
            for (String k : keys) {
                String[] p = k.split("\\|", 3);
                ConversationType type = ConversationType.valueOf(p[1]);
                if (wanted != null && !wanted.contains(type)) continue;
                Conversation c = conversation(user, type, p[2]);
                if (c != null) byKey.put(k, c);
            }
        }
        List<Conversation> out = new ArrayList<>(byKey.values());
        Collections.sort(out, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return out;
    }

    /** One conversation as the user sees it; null when it holds nothing since it was removed and was not created on purpose. */
    private static Conversation conversation(String user, ConversationType type, String targetId) {
        if (user == null) return null;
        ConvState st = state(user, type, targetId);
        List<Rec> list = recs(user, type, targetId);
        Rec latest = list.isEmpty() ? null : list.get(list.size() - 1);
        if (!st.created && (latest == null || latest.sentTime <= st.removedAt)) return null;
        Conversation c = new Conversation();
        c.setConversationType(type);
        c.setTargetId(targetId);
        c.setTop(st.top);
        c.setNotificationStatus(st.status);
        int unread = 0, mentioned = 0;
        for (Rec r : list) {
            if (user.equals(r.sender) || !counted(r)) continue;
            Integer f = r.received.get(user);
            if (f != null && new Message.ReceivedStatus(f).isRead()) continue;
            unread++;
            MessageContent content = decodeContent(r.objectName, r.data);
            if (content != null && content.getMentionedInfo() != null && content.getMentionedInfo().getType() != null
                    && (content.getMentionedInfo().getType() == io.rong.imlib.model.MentionedInfo.MentionedType.ALL
                    || (content.getMentionedInfo().getMentionedUserIdList() != null && content.getMentionedInfo().getMentionedUserIdList().contains(user)))) mentioned++;
        }
        c.setUnreadMessageCount(unread);
        c.setMentionedCount(mentioned);
        // A conversation with no message left (history cleared) has no sender.
        c.setSenderUserId("");
        if (latest != null) {
            Message m = view(latest, user);
            c.setLatestMessage(m.getContent());
            c.setLatestMessageId(m.getMessageId());
            c.setObjectName(m.getObjectName());
            c.setSenderUserId(m.getSenderUserId());
            c.setSentStatus(m.getSentStatus());
            c.setReceivedStatus(m.getReceivedStatus());
            c.setSentTime(m.getSentTime());
            c.setReceivedTime(m.getReceivedTime());
        }
        return c;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        success(callback, conversations(currentUserId));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        success(callback, conversations(currentUserId, types));
    }
    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        success(callback, conversation(currentUserId, type, targetId));
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ConvState st = state(user, type, targetId);
        st.removedAt = now();
        st.created = false;
        st.top = false;
        success(callback, true);
    }

    public void clearConversations(ResultCallback callback, ConversationType... types) {
        String user = currentUserId;
        for (Conversation c : conversations(user, types)) {
            hide(recs(user, c.getConversationType(), c.getTargetId()), user);
            removeConversation(c.getConversationType(), c.getTargetId(), null);
        }
        success(callback, user != null);
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        setConversationToTop(type, targetId, isTop, true, callback);
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, boolean needCreate, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ConvState st = state(user, type, targetId);
        st.top = isTop;
        if (isTop && needCreate) st.created = true;
        success(callback, true);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        String user = currentUserId;
        if (user == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        // The status is only stored and read back, and push does not consult it. In the real
        // client a DO_NOT_DISTURB conversation holds back its pushes.
        state(user, type, targetId).status = status;
        success(callback, status);
    }

    // ---- unread and read state ----

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int n = 0;
        for (Conversation c : conversations(currentUserId)) n += c.getUnreadMessageCount();
        success(callback, n);
    }

    public void getUnreadCount(ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c = conversation(currentUserId, type, targetId);
        success(callback, c == null ? 0 : c.getUnreadMessageCount());
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        markRead(user, type, targetId, Long.MAX_VALUE);
        success(callback, user != null);
    }

    /** Marks the conversation's messages up to timestamp as read (as another device of the user read them). */
    public void syncConversationReadStatus(ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        String user = currentUserId;
        markRead(user, type, targetId, timestamp);
        done(callback, user == null ? ErrorCode.IPC_DISCONNECT : null);
    }

    /** Sets the read flag, for the user, on the conversation's messages sent at or before timestamp. */
    private static void markRead(String user, ConversationType type, String targetId, long timestamp) {
        synchronized (RECS) {
            for (Rec r : recs(user, type, targetId)) {
                if (r.sentTime > timestamp) continue;
                Integer f = r.received.get(user);
                r.received.put(user, (f == null ? 0 : f) | 1);
            }
        }
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        Rec r = find(null, messageId);
        if (r != null && user != null && receivedStatus != null) {
            synchronized (RECS) {
                r.received.put(user, receivedStatus.getFlag());
            }
        }
        success(callback, r != null);
    }

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        Rec r = message == null ? null : find(message.getUId(), message.getMessageId());
        if (r != null) {
            synchronized (RECS) {
                r.sentStatus = message.getSentStatus();
            }
        }
        success(callback, r != null);
    }

    // ---- deleting ----

    private static void hide(Collection<Rec> list, String user) {
        synchronized (RECS) {
            for (Rec r : list) r.hidden.add(user);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        List<Rec> list = new ArrayList<>();
        for (int id : messageIds) {
            Rec r = find(null, id);
            if (r != null) list.add(r);
        }
        if (user != null) hide(list, user);
        success(callback, user != null && !list.isEmpty());
    }

    public void deleteMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        clearMessages(type, targetId, callback);
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user != null) {
            hide(recs(user, type, targetId), user);
            state(user, type, targetId).created = true;
        }
        success(callback, user != null);
    }

    public void deleteRemoteMessages(ConversationType type, String targetId, Message[] messages, OperationCallback callback) {
        String user = currentUserId;
        List<Rec> list = new ArrayList<>();
        for (Message m : messages) {
            Rec r = find(m.getUId(), m.getMessageId());
            if (r != null) list.add(r);
        }
        if (user != null) hide(list, user);
        done(callback, user == null ? ErrorCode.IPC_DISCONNECT : null);
    }

    /** Drops the conversation's messages sent up to recordTime from the user's history. */
    public void cleanRemoteHistoryMessages(ConversationType type, String targetId, long recordTime, OperationCallback callback) {
        String user = currentUserId;
        List<Rec> list = new ArrayList<>();
        for (Rec r : recs(user, type, targetId)) if (r.sentTime <= recordTime) list.add(r);
        if (user != null) hide(list, user);
        done(callback, user == null ? ErrorCode.IPC_DISCONNECT : null);
    }

    // ---- media ----

    /** Fetches a media message's file into the app's cache (a local media url is used as it is) and records where it is. */
    public void downloadMediaMessage(final Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        final MediaMessageContent media = message != null && message.getContent() instanceof MediaMessageContent ? (MediaMessageContent) message.getContent() : null;
        if (media == null || media.getMediaUrl() == null) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        if (message.getUId() != null) CANCELED_DOWNLOADS.remove(message.getUId());
        new Thread(() -> {
            Uri url = media.getMediaUrl();
            Uri local = null;
            if ("file".equals(url.getScheme()) || url.getScheme() == null) {
                if (url.getPath() != null && new File(url.getPath()).exists()) local = Uri.fromFile(new File(url.getPath()));
            } else if (context != null) {
                String name = media.getName() != null ? media.getName() : url.getLastPathSegment();
                File dir = new File(context.getCacheDir(), "media");
                File f = new File(dir, message.getUId() + "_" + (name == null ? "file" : name));
                dir.mkdirs();
                try (InputStream in = new URL(url.toString()).openStream(); OutputStream out = new FileOutputStream(f)) {
                    in.transferTo(out);
                    local = Uri.fromFile(f);
                } catch (Exception e) {
                    f.delete();
                }
            }
            final Uri done = local;
            post(() -> {
                if (CANCELED_DOWNLOADS.remove(message.getUId())) {
                    if (callback != null) callback.onCanceled(message);
                    return;
                }
                if (done == null) {
                    if (callback != null) callback.onError(message, ErrorCode.RC_MEDIA_EXCEPTION);
                    return;
                }
                media.setLocalPath(done);
                Rec r = find(message.getUId(), message.getMessageId());
                if (r != null) {
                    synchronized (RECS) {
                        r.data = media.encode();
                    }
                }
                if (callback != null) {
                    // Progress is reported only once, as 100, just before success; the real client
                    // reports it as the file arrives.
                    callback.onProgress(message, 100);
                    callback.onSuccess(message);
                }
            });
        }).start();
    }

    /** Stops a download in flight: its callback hears onCanceled instead of the result. */
    public void cancelDownloadMediaMessage(Message message, OperationCallback callback) {
        // The transfer is not stopped: the download thread runs to its end, and only then does the
        // callback hear onCanceled instead of the result. A cancel made before a download of the
        // message starts is dropped when downloadMediaMessage begins.
        if (message != null && message.getUId() != null) CANCELED_DOWNLOADS.add(message.getUId());
        done(callback, message == null ? ErrorCode.PARAMETER_ERROR : null);
    }

    // ---- chat rooms ----

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        String user = currentUserId;
        if (user == null || TextUtils.isEmpty(roomId)) {
            done(callback, user == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (RECS) {
            Set<String> m = ROOM_MEMBERS.get(roomId);
            if (m == null) ROOM_MEMBERS.put(roomId, m = new HashSet<>());
            m.add(user);
            // Only messages sent from now on reach a member, unless it asked for some of the latest ones.
            List<Rec> list = recs(user, ConversationType.CHATROOM, roomId);
            // A count of 0 here brings no earlier messages, unlike the real client, where 0 brings
            // a default number and -1 brings none. For example, with 5 stored room messages and a
            // count of 2, the first 3 are marked delivered and only the latest 2 reach the new
            // member.
            int keep = defMessageCount < 0 ? 0 : defMessageCount;
            for (int i = 0; i < list.size() - keep; i++) list.get(i).delivered.add(user);
        }
        done(callback, null);
        deliver();
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        String user = currentUserId;
        synchronized (RECS) {
            Set<String> m = ROOM_MEMBERS.get(roomId);
            if (m != null) m.remove(user);
        }
        done(callback, user == null ? ErrorCode.IPC_DISCONNECT : null);
    }

    /**
     * memberCount and order are ignored, and the info comes back empty with no member count or
     * members; the real client fills them in.
     */
    public void getChatRoomInfo(String roomId, int memberCount, ChatRoomInfo.ChatRoomMemberOrder order, ResultCallback<ChatRoomInfo> callback) {
        Set<String> m;
        synchronized (RECS) {
            m = ROOM_MEMBERS.get(roomId);
        }
        if (m == null) error(callback, ErrorCode.PARAMETER_ERROR);
        else success(callback, new ChatRoomInfo());
    }

    /**
     * sendNotification, autoDelete and notificationExtra are ignored here. No notification message
     * is sent, and the entry is not removed when the user leaves, unlike in the real client.
     */
    public void setChatRoomEntry(String roomId, String key, String value, boolean sendNotification, boolean autoDelete,
                                 String notificationExtra, OperationCallback callback) {
        synchronized (ROOM_ENTRIES) {
            Map<String, String> m = ROOM_ENTRIES.get(roomId);
            if (m == null) ROOM_ENTRIES.put(roomId, m = new HashMap<>());
            m.put(key, value);
        }
        done(callback, null);
    }

    public void getChatRoomEntry(String roomId, String key, ResultCallback<Map<String, String>> callback) {
        Map<String, String> out = new HashMap<>();
        synchronized (ROOM_ENTRIES) {
            Map<String, String> m = ROOM_ENTRIES.get(roomId);
            if (m != null && m.containsKey(key)) out.put(key, m.get(key));
        }
        success(callback, out);
    }

    public void getAllChatRoomEntries(String roomId, ResultCallback<Map<String, String>> callback) {
        Map<String, String> out = new HashMap<>();
        synchronized (ROOM_ENTRIES) {
            Map<String, String> m = ROOM_ENTRIES.get(roomId);
            if (m != null) out.putAll(m);
        }
        success(callback, out);
    }

    // ---- push and notification settings, kept per user ----

    private static Object[] push(String user) {
        synchronized (PUSH_SETTINGS) {
            Object[] p = PUSH_SETTINGS.get(user);
            if (p == null) PUSH_SETTINGS.put(user, p = new Object[]{true, true, PushLanguage.ZH_CN});
            return p;
        }
    }

    private void setPush(int i, Object value, OperationCallback callback) {
        String user = currentUserId;
        if (user != null) push(user)[i] = value;
        done(callback, user == null ? ErrorCode.IPC_DISCONNECT : null);
    }

    @SuppressWarnings("unchecked")
    private <T> void getPush(int i, ResultCallback<T> callback) {
        String user = currentUserId;
        if (user == null) error(callback, ErrorCode.IPC_DISCONNECT);
        else success(callback, (T) push(user)[i]);
    }

    public void setPushReceiveStatus(boolean receive, OperationCallback callback) { setPush(0, receive, callback); }

    public void getPushReceiveStatus(ResultCallback<Boolean> callback) { getPush(0, callback); }

    public void setPushContentShowStatus(boolean show, OperationCallback callback) { setPush(1, show, callback); }

    public void getPushContentShowStatus(ResultCallback<Boolean> callback) { getPush(1, callback); }

    public void setPushLanguage(PushLanguage language, OperationCallback callback) { setPush(2, language, callback); }

    public void getPushLanguage(ResultCallback<PushLanguage> callback) { getPush(2, callback); }

    /**
     * Always reports the same fixed start time and a span of 0 minutes, whatever quiet hours were
     * set; the real client reports the ones set.
     */
    public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback) {
        final String user = currentUserId;
        if (callback == null) return;
        post(() -> {
            if (user == null) callback.onError(ErrorCode.IPC_DISCONNECT);
            else callback.onSuccess("", 0);
        });
    }

    // ---- callbacks, always on the main looper ----

    private static void post(Runnable r) { MAIN.post(r); }

    private static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private static void error(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) post(() -> callback.onError(code));
    }

    private static void done(final OperationCallback callback, final ErrorCode code) {
        if (callback == null) return;
        post(() -> {
            if (code == null) callback.onSuccess();
            else callback.onError(code);
        });
    }
}
