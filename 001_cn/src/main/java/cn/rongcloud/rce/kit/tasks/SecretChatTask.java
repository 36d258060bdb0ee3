/*
 * Keeps a per-conversation self-destruct time for encrypted conversations in shared preferences,
 * and marks outgoing encrypted messages to self-destruct. onInit registers three custom message
 * types and installs a receive router and a send router on IMTask. The receive router and the
 * success callback of setSelfDestructTime both overwrite the stored time only when the carrying
 * message's sent time is later than the stored last-modified time, so the newest change wins
 * whatever order messages arrive in. The send router reads the stored time for the message's
 * target to set destruct flags. onInit must run before the instance methods, since they rely on
 * mContext.
 */
package cn.rongcloud.rce.kit.tasks;

import android.content.Context;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.message.SecretChatCanceledMessage;
import cn.rongcloud.rce.lib.message.SecretChatPromptMessage;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton reached through getInstance; the private constructor stops other code from making a
 * second instance.
 */
public class SecretChatTask extends ITask {
    private static final String TAG = SecretChatTask.class.getSimpleName();
    private static final SecretChatTask sInstance = new SecretChatTask();
    /**
     * Name of the preferences file. Under the bare target id it stores the self-destruct time, and
     * under targetId + LAST_MODIFIED_TIME the sent time of the message that set it.
     */
    private static final String SELF_DESTRUCT_TIME = "self_destruct_time";
    private static final String LAST_MODIFIED_TIME = "_last_modified_time";
    /**
     * Assigned only in onInit; until then setSelfDestructTime hands a null context to
     * getSelfDestructTime, which throws NullPointerException.
     */
    private Context mContext;

    public static SecretChatTask getInstance() {
        return sInstance;
    }

    private SecretChatTask() {

    }


    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        mContext = context;
        List<Class<? extends MessageContent>> registers = new ArrayList<>();
        registers.add(SelfDestructTimeMessage.class);
        registers.add(SecretChatPromptMessage.class);
        registers.add(SecretChatCanceledMessage.class);
        // Registration lets the client decode incoming messages of these three types into these
        // classes, which the instanceof check in the receive router depends on.
        RongIMClient.registerMessageType(registers);

        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof SelfDestructTimeMessage) {
                    long time = ((SelfDestructTimeMessage) messageContent).getSelfDestructTime();
                    long modified = message.getSentTime();
                    // Last-write-wins by sent time. Example: stored modified time 1000 and a late
                    // message sent at 900 arrives, so 900 > 1000 is false and the older value is
                    // ignored. With nothing stored the default of 0 lets any positive sent time
                    // through.
                    if (modified > getLastModifiedTime(mContext, message.getTargetId())) {
                        saveSelfDestructTime(mContext, message.getTargetId(), time, modified);
                        EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
                    }
                }
                return false;
            }
        });

        IMTask.getInstance().addSendMessageRouter(new IMTask.SendMessageRouter() {
            @Override
            public Message onSend(Message message) {
                RongLog.d(TAG, "onSend in SecretChatTask with msg -> " + message.toString());
                // Only encrypted conversations get destruct settings; every other conversation
                // type returns the message untouched.
                if (message.getConversationType() == Conversation.ConversationType.ENCRYPTED) {
                    long selfDestruct = getSelfDestructTime(mContext, message.getTargetId());
                    // 0 is the default when nothing is stored for this target, so it means
                    // self-destruct is off.
                    if (selfDestruct > 0) {
                        MessageContent messageContent = message.getContent();
                        // Content types outside isDestructMessage are sent as normal messages
                        // without the destruct flag.
                        if (!isDestructMessage(messageContent)) {
                            return message;
                        }
                        message.getContent().setDestruct(true);
                        int duration = 0;
                        // For voice and sight messages the media duration is added to the stored
                        // time, so the countdown outlasts playback. Example: stored 10 and a voice
                        // duration of 5 give a destruct time of 15.
                        if (messageContent instanceof VoiceMessage) {
                            duration = ((VoiceMessage) messageContent).getDuration();
                            selfDestruct += duration;
                        } else if (messageContent instanceof SightMessage) {
                            duration = ((SightMessage) messageContent).getDuration();
                            selfDestruct += duration;
                        }

                        message.getContent().setDestructTime(selfDestruct);
                    }
                }
                return message;
            }

            @Override
            public boolean onSent(Message message) {
                return false;
            }
        });
    }

    private boolean isDestructMessage(MessageContent messageContent) {
        return messageContent instanceof TextMessage
                || messageContent instanceof ImageMessage
                || messageContent instanceof VoiceMessage
                || messageContent instanceof ContactMessage
                || messageContent instanceof LocationMessage
                || messageContent instanceof SightMessage;
    }


    public void setSelfDestructTime(final String targetId, final long selfDestructTime) {
        // Skips sending when the stored value already matches. Because a missing value reads as 0,
        // setting 0 for a target that was never set sends nothing.
        if (getSelfDestructTime(mContext, targetId) == selfDestructTime) {
            return;
        }
        SelfDestructTimeMessage selfDestructTimeMessage = SelfDestructTimeMessage.obtain(
                selfDestructTime, CacheTask.getInstance().getUserId());
        final Message message = Message.obtain(targetId, Conversation.ConversationType.ENCRYPTED, selfDestructTimeMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // The local value is saved only after the send succeeds. It goes through the same
                // newer-sent-time check as the receive path, so a later change from the peer is
                // not overwritten. onError leaves the stored value as it was.
                long modified = message.getSentTime();
                if (modified > getLastModifiedTime(mContext, message.getTargetId())) {
                    saveSelfDestructTime(mContext, targetId, selfDestructTime, modified);
                    EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Returns 0 when no time has been stored for the target.
     */
    public static long getSelfDestructTime(Context context, String targetId) {
        return context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE).getLong(targetId, 0);
    }

    private static long getLastModifiedTime(Context context, String targetId) {
        return context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE).getLong(targetId + LAST_MODIFIED_TIME, 0);
    }

    /**
     * Removes the time and its last-modified stamp together; commit writes synchronously before
     * returning.
     */
    public static void clearSelfDestructTime(Context context, String targetId) {
        context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE).edit()
                .remove(targetId).remove(targetId + LAST_MODIFIED_TIME).commit();
    }

    /**
     * Writes both keys in one commit so the time and its last-modified stamp stay paired.
     */
    public static void saveSelfDestructTime(Context context, String targetId, long selfDestructTime, long lastModifiedTime) {
        context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE).edit()
                .putLong(targetId, selfDestructTime).putLong(targetId + LAST_MODIFIED_TIME, lastModifiedTime).commit();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // On logout every encrypted conversation is cleared through the IM client; the callback
        // ignores both success and error.
        RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, Conversation.ConversationType.ENCRYPTED);
    }

}
