// Stand-in for the IM UI kit's list of message long-press entries: copy, delete, recall, multi-select, plus the app's.
package io.rong.imkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class MessageItemLongClickActionManager {
    /**
     * The two minutes are fixed in this stub, while the kit takes the recall interval from its
     * configuration.
     */
    private static final long RECALL_LIMIT = 2 * 60 * 1000;
    private static final MessageItemLongClickActionManager sInstance = new MessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> mActions = new ArrayList<>();

    private MessageItemLongClickActionManager() {
        mActions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.zz_imkit_copy)
                .actionListener((context, message) -> {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("", ((TextMessage) message.getContent()).getContent()));
                    }
                    return true;
                })
                .showFilter(message -> message.getContent() instanceof TextMessage && !message.getContent().isDestruct()).build());
        mActions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.zz_imkit_delete)
                .actionListener((context, message) -> {
                    IMCenter.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), new int[]{message.getMessageId()}, null);
                    return true;
                }).build());
        mActions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.zz_imkit_recall)
                .actionListener((context, message) -> {
                    IMCenter.getInstance().recallMessage(message.getMessage(), null, null);
                    return true;
                })
                .showFilter(message -> {
                    Message m = message.getMessage();
                    return m.getMessageDirection() == Message.MessageDirection.SEND
                            && (m.getSentStatus() == Message.SentStatus.SENT || m.getSentStatus() == Message.SentStatus.READ)
                            && System.currentTimeMillis() - m.getSentTime() < RECALL_LIMIT
                            && RongIMClient.getInstance().getCurrentUserId() != null
                            && RongIMClient.getInstance().getCurrentUserId().equals(m.getSenderUserId());
                }).build());
        mActions.add(new MessageItemLongClickAction.Builder().titleResId(R.string.zz_imkit_more)
                .actionListener((context, message) -> {
                    ConversationFragment fragment = findConversationFragment(context);
                    if (fragment != null && fragment.getMessageViewModel() != null) {
                        fragment.getMessageViewModel().enterEditState(message);
                    }
                    return true;
                }).build());
    }

    private static ConversationFragment findConversationFragment(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationFragment) {
                return (ConversationFragment) f;
            }
        }
        return null;
    }

    public static MessageItemLongClickActionManager getInstance() {
        return sInstance;
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return mActions;
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        mActions.add(Math.min(Math.max(index, 0), mActions.size()), action);
    }

    /** The entries offered for a message, in list order. */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UiMessage message) {
        List<MessageItemLongClickAction> list = new ArrayList<>();
        MessageContent content = message.getContent();
        for (MessageItemLongClickAction action : mActions) {
            if (content != null && action.filter(message)) {
                list.add(action);
            }
        }
        return list;
    }
}
