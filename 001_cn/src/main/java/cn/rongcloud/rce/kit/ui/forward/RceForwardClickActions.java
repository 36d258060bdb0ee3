/*
 * Implements the multi-select forward action for a conversation screen. It supplies the toolbar
 * icon, and on click it shows a bottom menu where the user picks step-by-step forwarding or
 * combined forwarding. Either choice runs startSelectConversationActivity, which reads the
 * selected messages from the fragment's MessageViewModel and checks each one with allowForward and
 * allowForwardCombine. It also turns group notices and public-service articles into text or
 * rich-content messages and sorts the result by sent time. The step path then launches
 * ForwardActivity with the whole Message list, while the combine path passes only message ids.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.widget.BottomMenuDialog;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.forward.ForwardClickActions;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*** 多选消息的转发操作，支持逐条转发与合并转发 */
public class RceForwardClickActions extends ForwardClickActions {

    private static final String TAG = RceForwardClickActions.class.getSimpleName();

    /**
     * Set on every onClick and read back by the dialog listeners and both launch methods; the weak
     * reference keeps a pending dialog from holding a finished fragment alive.
     */
    private WeakReference<Fragment> fragmentWeakReference;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_selector_multi_forward);
    }

    /**
     * Returns false for every message, whatever its type or state.
     */
    @Override
    public boolean filter(UiMessage uiMessage) {
        return false;
    }

    @Override
    public void onClick(Fragment fragment) {
        // Bails out before building a dialog whose context would belong to a missing or closing
        // activity.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            RongLog.e(TAG, "onClick activity is null or finishing.");
            return;
        }
        fragmentWeakReference = new WeakReference<>(fragment);
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(fragment.getContext(), RceApp.getContext().getString(R.string.rce_combine_stepwise_forwarding),
                RceApp.getContext().getString(R.string.rce_combine_forwarding));
        // The confirm button passes 0 and the middle button passes 1;
        // startSelectConversationActivity compares these against the ForwardType values. Each
        // listener re-reads the weak reference because the fragment may be gone by the time the
        // user taps.
        bottomMenuDialog.setConfirmListener(v -> {
            bottomMenuDialog.dismiss();
            if (fragmentWeakReference.get() != null) {
                startSelectConversationActivity(fragmentWeakReference.get(), 0);
            }
        });
        bottomMenuDialog.setMiddleListener(v -> {
            bottomMenuDialog.dismiss();
            if (fragmentWeakReference.get() != null) {
                startSelectConversationActivity(fragmentWeakReference.get(), 1);
            }
        });
        bottomMenuDialog.setCancelListener(v -> bottomMenuDialog.dismiss());
        bottomMenuDialog.show();
    }

    /**
     * Builds the list to forward from the current selection and sends it down the chosen path; the
     * two boolean flags become false as soon as any selected message fails the matching check, so
     * a single unsupported message blocks the whole batch.
     */
    private void startSelectConversationActivity(Fragment fragment, int forwardType) {
        if (fragment == null) {
            return;
        }
        // The fragment must be a ConversationFragment, or this cast throws ClassCastException.
        ConversationFragment conversationFragment = (ConversationFragment) fragment;
        // A ViewModelProvider scoped to the fragment returns the MessageViewModel instance that
        // the fragment already holds, so this is where the user's current selection comes from.
        MessageViewModel messageViewModel =
                new ViewModelProvider(fragment).get(MessageViewModel.class);
        List<Message> messages = new ArrayList<>();
        boolean canSendMessage = true;
        boolean canSendCombineMessage = true;
        List<UiMessage> uiMessages = messageViewModel.getSelectedUiMessages();
        // The checks run on the original message, before any conversion below, so the flags
        // reflect the selected types rather than the converted ones.
        for (UiMessage uiMessage : uiMessages) {
            Message message = uiMessage.getMessage();
            if (!allowForward(message)) {
                canSendMessage = false;
            }
            if (!allowForwardCombine(message)) {
                canSendCombineMessage = false;
            }
            // A group notice is re-sent as a TextMessage holding the notice text, with the
            // original target id and conversation type.
            if (message.getContent() instanceof GroupNoticeMessage) {
                // 转换为文本消息进行转发
                TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                Message noticeMessage = Message.obtain(message.getTargetId(), message.getConversationType(), textMessage);
                messages.add(noticeMessage);
            } else if (message.getContent() instanceof PublicServiceRichContentMessage) {
                // 单图文公众号消息，转换为图文消息进行转发
                if (((PublicServiceRichContentMessage)message.getContent()).getMessage() != null) {
                    // Yields one rich-content message only when the article item is present;
                    // otherwise nothing is added for this selection.
                    RichContentItem richContentItem = ((PublicServiceRichContentMessage)message.getContent()).getMessage();
                    if (richContentItem != null) {
                        Message itemMessage = getRichContentMessage(richContentItem, message);
                        messages.add(itemMessage);
                    }
                }
            } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                // 多图文公众号消息，分享所有资讯
                PublicServiceMultiRichContentMessage richContentMessage = (PublicServiceMultiRichContentMessage)message.getContent();
                if (richContentMessage != null) {
                    ArrayList<RichContentItem> richContentItems = richContentMessage.getMessages();
                    if (richContentItems != null) {
                        // Each non-null article becomes its own message, so a multi-article
                        // message with 3 items adds 3 entries to the list.
                        for (RichContentItem item : richContentItems) {
                            if (item != null) {
                                Message itemMessage = getRichContentMessage(item, message);
                                messages.add(itemMessage);
                            }
                        }
                    }
                }
            } else {
                messages.add(message);
            }
        }

        // The list can end up empty, for example when every selected item is a public-service
        // message without articles.
        if (messages.isEmpty()) {
            RongLog.e(TAG, "startSelectConversationActivity the size of messages is 0!");
            return;
        }
        // Collections.sort is stable, so forwarding follows send order regardless of the order of
        // selection, and messages with equal sent times keep their selection order.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                return Long.compare(o1.getSentTime(), o2.getSentTime());
            }
        });
        // A forwardType matching neither value does nothing.
        if (ForwardType.SINGLE.getValue() == forwardType) {
            if (!canSendMessage) {
                ToastUtil.showToast(R.string.rce_forward_not_support_type);
                return;
            }
            // The cast inside forwardMessageByStep works because messages was created as an
            // ArrayList above.
            forwardMessageByStep(fragmentWeakReference.get(), messages, canSendMessage);
        } else if (ForwardType.MULTI.getValue() == forwardType) {
            // 分享，跳转会话之前，判断是否有不支持合并发送的消息
            if (!canSendCombineMessage) {
                ToastUtil.showToast(R.string.rce_forward_combine_not_support_type);
                return;
            }
            // Only the ids go to the combine path. Converted notices and articles never reach it,
            // because allowForwardCombine already rejects their source types and clears
            // canSendCombineMessage.
            ArrayList<Integer> messageIdList = new ArrayList<>();
            for (Message message : messages) {
                messageIdList.add(message.getMessageId());
            }
            forwardMessageByCombine(fragmentWeakReference.get(), messageIdList);
        }
    }

    /**
     * Launches ForwardActivity in combine mode with the id list; the result comes back to the
     * fragment under IntentRequestCode.REQUEST_CODE_FORWARD.
     */
    private void forwardMessageByCombine(Fragment fragment, ArrayList<Integer> messageIds) {
        Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
        intent.putExtra(ForwardConst.IS_COMBINE_SEND, true);
        intent.putExtra("forwardType", ForwardType.MULTI.getValue());
        intent.putIntegerArrayListExtra("messageIds", messageIds);
        fragment.startActivityForResult(intent, IntentRequestCode.REQUEST_CODE_FORWARD);
    }

    /**
     * Passes the full Message objects as parcelables and skips the launch when the list is empty
     * or the flag is false.
     */
    private void forwardMessageByStep(Fragment fragment, List<Message> messages, boolean canSendMessage) {
        if (messages.size() > 0 && canSendMessage) {
            Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<Message>) messages);
            intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
            fragment.startActivityForResult(intent, 53);
        }
    }

    /**
     * Returns true for a null message or content, so such entries do not block the batch.
     */
    private boolean allowForward(Message message) {
        if (message == null || message.getContent() == null) {
            return true;
        }
        MessageContent content = message.getContent();
        boolean isDestruct = content.isDestruct();
        // Call-end, voice and real-time-location content, the two listed object names, failed or
        // canceled sends, and self-destructing content cannot be forwarded one by one.
        if (content instanceof CallSTerminateMessage
                || content instanceof VoiceMessage
                || content instanceof RealTimeLocationStartMessage
                || (message.getObjectName().equals("RC:VSTMsg"))
                || (message.getObjectName().equals("RC:MACEMsg"))
                || message.getSentStatus() == Message.SentStatus.FAILED
                || message.getSentStatus() == Message.SentStatus.CANCELED
                || isDestruct) {
            return false;
        } else if (content instanceof FileMessage) {
            // A file can be forwarded only once it has a remote URL; a file that exists only
            // locally blocks the batch.
            return ((FileMessage) content).getFileUrl() != null;
        }
        return true;
    }

    /***
     * 判断该消息是否支持合并转发
     * @param message 消息
     */
    private boolean allowForwardCombine(Message message) {
        // Follows the same null rule as allowForward. The list that follows is stricter, adding
        // group notices, both public-service types, the reference object name and messages still
        // sending.
        if (message == null || message.getContent() == null) {
            return true;
        }
        MessageContent content = message.getContent();
        boolean isDestruct = content.isDestruct();
        if (content instanceof CallSTerminateMessage
                || content instanceof GroupNoticeMessage
                || content instanceof RealTimeLocationStartMessage
                || content instanceof PublicServiceRichContentMessage
                || content instanceof PublicServiceMultiRichContentMessage
                || (message.getObjectName().equals("RCE:ReferenceMsg"))
                || (message.getObjectName().equals("RC:VSTMsg"))
                || (message.getObjectName().equals("RC:MACEMsg"))
                || message.getSentStatus() == Message.SentStatus.FAILED
                || message.getSentStatus() == Message.SentStatus.CANCELED
                || message.getSentStatus() == Message.SentStatus.SENDING
                || isDestruct) {
            return false;
        } else if (content instanceof FileMessage) {
            return ((FileMessage) content).getFileUrl() != null;
        } else if (content instanceof MediaMessageContent) {
            MediaMessageContent mediaContent = (MediaMessageContent) content;
            boolean isIntercept = false;
            Uri uri = mediaContent.getMediaUrl();
            if (uri != null) {
                String url = uri.toString();
                if (!TextUtils.isEmpty(url)) {
                    // The result decides whether the media is intercepted, and its URL is written
                    // back into the message content. This changes the selected message itself,
                    // even when another message later blocks the batch.
                    NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(url);
                    isIntercept = result.isIntercept();
                    mediaContent.setMediaUrl(Uri.parse(result.getUrl()));
                }
            }
            return !isIntercept;
        }
        return true;
    }

    /**
     * Wraps one article's title, digest, image and link in a RichContentMessage addressed to the
     * source message's target and conversation type.
     */
    private Message getRichContentMessage(RichContentItem richContentItem,  Message message) {
        RichContentMessage richContentMessage = RichContentMessage.obtain(richContentItem.getTitle(), richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
        return Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
    }
}
