/*
 * Extends the IM kit's conversation screen so a message can be quoted from its long-press menu, a
 * typed text is sent as a reference message while a quote is attached, and @-mention info is
 * normalised before sending. newInstance stores the conversation type and target in the arguments,
 * and onCreate reads them back. onCreateView finds the input extension, creates its view model and
 * the ReferenceView, and registers this fragment as an extension event watcher. onViewCreated
 * installs the long-press action and the click processor. The quote is shared state:
 * showReferenceView sets it, onSendToggleClick consumes it, hideReferenceView clears it, and
 * onDestroyView undoes the global registrations.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.reference.ReferenceView;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.chat.mentioned.MentionedInfoBean;
import cn.rongcloud.rce.kit.ui.chat.provider.RceMessageListAdapter;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;
import cn.rongcloud.widget.WaterMark;

import com.google.gson.Gson;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.conversation.extension.InputMode;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.mention.IExtensionEventWatcher;
import io.rong.imkit.feature.reference.ReferenceManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Iterator;
import java.util.Objects;

/**
 * 聊天界面，继承自融云ConversationFragment
 */
public class ChatFragment extends ConversationFragment implements IExtensionEventWatcher {

    private static final String TAG = "ChatFragment";
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must use the
     * same strings.
     */
    private static final String ARG_CONVERSATION_TYPE_CODE = "conversationTypeCode";
    private static final String ARG_TARGET_ID = "targetId";

    /**
     * Created in onResolveAdapter; both that method and onCreate pass the conversation type and
     * target to it, so whichever runs second leaves it set.
     */
    private RceMessageListAdapter messageListAdapter;
    private RongExtension rongExtension;

    private Conversation.ConversationType conversationType;
    private String targetId;

    private ReferenceView referenceView;
    /**
     * The quote being composed. It is non-null after a successful showReferenceView and stays set
     * until hideReferenceView runs, either from cancel or after a send converts a text.
     */
    private RceReferenceMessage rceReferenceMessage;
    /**
     * Created on the first quote and reused for later ones; onDestroyView cancels it and drops it.
     */
    private CountDownTimer referenceCountDownTimer;

    private View containerView;
    private RongExtensionViewModel extensionViewModel;
    /**
     * Told in onViewCreated that the conversation view is ready, so it must be set through
     * setConversationViewCreated before that point to be called.
     */
    private OnChangeListener onViewCreated;

    /**
     * 创建实例对象
     *
     * @param conversationTypeCode 会话类型值
     * @param targetId             会话目标ID
     * @return 返回实例对象
     */
    public static ChatFragment newInstance(int conversationTypeCode, String targetId) {
        ChatFragment fragment = new ChatFragment();
        // The values go into the arguments Bundle rather than fields, so they survive the system
        // recreating the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_CONVERSATION_TYPE_CODE, conversationTypeCode);
        args.putString(ARG_TARGET_ID, targetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // setValue maps the stored int code back to the enum; without arguments both fields
            // stay null.
            conversationType = Conversation.ConversationType.setValue(getArguments().getInt(ARG_CONVERSATION_TYPE_CODE));
            targetId = getArguments().getString(ARG_TARGET_ID);
            if (messageListAdapter != null) {
                messageListAdapter.setConversationType(conversationType, targetId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout, so rc_extension must exist in it for the lookup to
        // succeed.
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        RongLog.i(TAG, "onCreateView");
        rongExtension = containerView.findViewById(R.id.rc_extension);
        // Scoped to this fragment, so lookups through this provider return the same instance while
        // the fragment lives.
        extensionViewModel = new ViewModelProvider(this).get(RongExtensionViewModel.class);
        referenceView = new ReferenceView(getContext());
        // Cancelling from the quote bar only detaches it from the input area and clears the
        // pending quote.
        referenceView.setCancelListener(() -> hideReferenceView());
        // Registration routes onSendToggleClick and the other watcher callbacks to this fragment;
        // onDestroyView removes it.
        RongExtensionManager.getInstance().addExtensionEventWatcher(this);
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongLog.i(TAG, "onViewCreated: ");
        //设置输入框字体颜色
        rongExtension.getInputEditText().setTextColor(ContextCompat.getColor(getContext(),R.color.color_black));
        // The long-click action list lives in a shared singleton. Any reference action left by an
        // earlier chat screen is removed by matching its localised title before a new one is
        // added, so the menu never shows the entry twice.
        Iterator<MessageItemLongClickAction> iterator = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().iterator();
        while (iterator.hasNext()) {
            MessageItemLongClickAction action = iterator.next();
            if (getContext().getString(R.string.rce_reference).equals(action.getTitle(getContext()))) {
                iterator.remove();
            }
        }

        // Choosing the entry shows the quote bar for the pressed message; returning true reports
        // the click as handled.
        MessageItemLongClickAction itemLongClickAction = new MessageItemLongClickAction.Builder().titleResId(R.string.rce_reference).actionListener((context, message) -> {
            showReferenceView(message);
            return true;
        }).showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UiMessage message) {
                // Quoting is offered only for text, image, file, rich-content or reference
                // messages. It is withheld in public-service and encrypted conversations and in
                // the file-transfer robot chat, and for burn-after-reading, recalled, failed or
                // still-sending messages.
                boolean sentStatusNotFailed = message.getMessage().getSentStatus() != Message.SentStatus.FAILED;
                //命令消息、小灰条消息等不展示长按引用
                boolean publicService = message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) || message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                boolean encrypted = message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                boolean isFileTransferRobot = message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());
                boolean messageTypeSupport = message.getContent() instanceof TextMessage || message.getContent() instanceof ImageMessage || message.getContent() instanceof FileMessage || message.getContent() instanceof RichContentMessage || message.getContent() instanceof RceReferenceMessage;
                boolean destruct = message.getContent().isDestruct();
                boolean isCanceled = message.getMessage().getSentStatus() == Message.SentStatus.CANCELED;
                boolean isSending = message.getMessage().getSentStatus() == Message.SentStatus.SENDING;

                if (message.getContent() instanceof ImageMessage) {
                    if (((ImageMessage) message.getContent()).getMediaUrl() != null) {
                        ((ImageMessage) message.getContent()).getMediaUrl().toString();
                    }
                }
                if (message.getContent() instanceof FileMessage) {
                    if (((FileMessage) message.getContent()).getFileUrl() != null) {
                        ((FileMessage) message.getContent()).getFileUrl().toString();
                    }
                }

                // For example, a text with status SENT in a PRIVATE chat passes every check and
                // gets the entry, while the same text in an ENCRYPTED chat returns false.
                return sentStatusNotFailed
                        && messageTypeSupport
                        && !publicService
                        && !isFileTransferRobot
                        && !encrypted
                        && !destruct //阅后即焚
                        && !isCanceled //已撤回
                        && !isSending; //发送中
            }
        }).build();
        // The action goes into the shared manager, so it applies to every conversation until the
        // next ChatFragment's title match removes it.
        MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(itemLongClickAction, 3);

        for (MessageItemLongClickAction action:
                MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions()) {
            RongLog.i("MessageItemLongClickAction", action.getTitle(getContext()));
        }
        // Given the application context, which lives as long as the process rather than this
        // activity.
        ReeditRecallMsgPref.init(this.getContext().getApplicationContext());
        //通知activity，conversationfragment构建完成
        if (onViewCreated != null) {
            onViewCreated.onConversationViewCreated();
        }
        // Installs the click processor globally in the conversation config; onDestroyView resets
        // it to null, so the most recently created chat view handles these clicks.
        RongConfigCenter.conversationConfig().setViewModelProcessor(mMessageViewModelProcessor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result hides the kit's reference view, whichever screen returned.
        if (resultCode == Activity.RESULT_OK) {
            ReferenceManager.getInstance().hideReferenceView();
        }
        //转发消息
        if (requestCode == IntentRequestCode.REQUEST_CODE_FORWARD) {
            if (mMessageViewModel != null) {
                mMessageViewModel.forwardMessage(data);
            }
        } else {
            mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置界面创建监听
     */
    public void setConversationViewCreated(OnChangeListener onViewCreated) {
        this.onViewCreated = onViewCreated;
    }

    /**
     * 设置水印
     */
    private void setMessageListWaterMark() {
        boolean isWaterMarkOn = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        if (isWaterMarkOn) {
            boolean isP2pOrGroup = Objects.equals(Conversation.ConversationType.PRIVATE, conversationType) || Objects.equals(Conversation.ConversationType.GROUP, conversationType) || Objects.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE, conversationType) || Objects.equals(Conversation.ConversationType.PUBLIC_SERVICE, conversationType);
            if (isP2pOrGroup) {
                WaterMark waterMark = new WaterMark.Builder(getActivity())
                    .setContentColor(ContextCompat.getColor(requireActivity(), R.color.rce_conversation_water_mark_content))
                    .setBackGroudColor(ContextCompat.getColor(requireActivity(), R.color.rce_conversation_water_mark_bg)).build();
                containerView.setBackground(waterMark.getBitmapDrawable());
            }
        }
    }

    @Override
    public void onSendToggleClick(Message message) {
        // When a quote is pending and the outgoing content is plain text, the typed text, its
        // mentions and its user info are copied into the reference message. That message then
        // replaces the content, and the quote is cleared so the next send stays a plain text.
        if (rceReferenceMessage != null) {
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                String content = textMessage.getContent();
                rceReferenceMessage.buildSendText(content);
                rceReferenceMessage.setMentionedInfo(textMessage.getMentionedInfo());
                rceReferenceMessage.setUserInfo(textMessage.getUserInfo());
                message.setContent(rceReferenceMessage);
                hideReferenceView();
            }
        }

        //@消息特殊处理
        MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
        RongLog.d(TAG, "mentioned info:" + mentionedInfo);
        if (mentionedInfo != null) {
            if (mentionedInfo.getMentionedUserIdList() != null && mentionedInfo.getMentionedUserIdList().size() > 0) {
                setMentionedInfo(message);
            }
        }
    }

    /**
     * The remaining watcher callbacks do nothing; only sends need handling here.
     */
    @Override
    public void onDeleteClick(Conversation.ConversationType type, String targetId, EditText editText, int deleteCount) {
    }

    @Override
    public void onTextChanged(Context context, Conversation.ConversationType type, String targetId, int cursorPos, int count, String text) {
    }

    @Override
    public void onDestroy(Conversation.ConversationType type, String targetId) {
    }

    /**
     * 隐藏扩展框
     */
    public void hideRongExtension() {
        // rongExtension is null until onCreateView runs, so calls made earlier do nothing.
        if (rongExtension != null) {
            rongExtension.setVisibility(View.GONE);
        }
    }

    private void showReferenceView(UiMessage message) {
        // setMessageContent returns the message to send; when it returns null, nothing else
        // happens.
        rceReferenceMessage = referenceView.setMessageContent(message);
        if (rceReferenceMessage != null) {
            if (rongExtension != null) {
                rongExtension.setAttachedInfo(referenceView);
            }
            if (referenceCountDownTimer == null) {
                // One-shot timer: with both durations at 100 ms, onTick does nothing and onFinish
                // runs about 100 ms after start.
                referenceCountDownTimer = new CountDownTimer(100, 100) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        if (rongExtension != null) {
                            // Posting to the LiveData switches the input to text mode; showing the
                            // view and opening the keyboard follow in the same step.
                            extensionViewModel.getInputModeLiveData().postValue(InputMode.TextInput);
                        }
                        referenceView.setVisibility(View.VISIBLE);
                        extensionViewModel.setSoftInputKeyBoard(true);
                    }
                };
            }
            // Cancelling before starting restarts the delay, so two quick quotes give a single
            // onFinish for the latest one.
            referenceCountDownTimer.cancel();
            referenceCountDownTimer.start();
        }
    }

    /**
     * Detaches the view from the input area and drops the pending quote, so the next send stays a
     * plain text.
     */
    private void hideReferenceView() {
        if (rongExtension != null) {
            rongExtension.setAttachedInfo(null);
        }
        rceReferenceMessage = null;
    }

    /**
     * 收起扩展按钮面板
     */
    public void collapseExtensionBoard() {
        // extensionViewModel is null until onCreateView runs, so calls made earlier do nothing.
        if (extensionViewModel != null) {
            extensionViewModel.collapseExtensionBoard();
        }
    }

    /**
     * 设置mentioned info
     *
     * @param message 需要发送的消息
     */
    private void setMentionedInfo(Message message) {
        if (message != null) {
            if (message.getContent() != null) {
                MessageContent messageContent = message.getContent();
                MentionedInfo mentionedInfo = messageContent.getMentionedInfo();
                if (mentionedInfo == null) {
                    return;
                }
                //处理在@列表包含All和用户、的情况
                if (mentionedInfo.getMentionedUserIdList().contains("ALL") && mentionedInfo.getMentionedUserIdList().size() > 1) {
                    Iterator iterator = mentionedInfo.getMentionedUserIdList().iterator();
                    while (iterator.hasNext()) {
                        String str = (String) iterator.next();
                        if (str.equals("ALL")) {
                            iterator.remove();
                            // Only the first ALL entry is removed.
                            break;
                        }
                    }

                    String extra = new Gson().toJson(new MentionedInfoBean(mentionedInfo.getMentionedUserIdList()));
                    mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                    // The extra is written only on the two content types that this screen sends
                    // with mentions; any other type is logged and keeps its extra.
                    if (messageContent instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) messageContent;
                        textMessage.setExtra(extra);
                    } else if (messageContent instanceof RceReferenceMessage) {
                        RceReferenceMessage referenceMessage = (RceReferenceMessage) messageContent;
                        referenceMessage.setExtra(extra);
                    } else {
                        RongLog.e(TAG, "onSendToggle set message mentioned info to extra error,MessageContent type is not TextMessage or ReferenceMessage");
                    }
                } else {
                    // ALL on its own gives type ALL; a list without ALL, such as [u1], gives PART.
                    if (mentionedInfo.getMentionedUserIdList().contains("ALL")) {
                        mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                    } else {
                        mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                    }
                }
                // Writes the edited info back onto the content that will be sent.
                messageContent.setMentionedInfo(mentionedInfo);
            }
        }
    }

    @Override
    protected MessageListAdapter onResolveAdapter() {
        // The kit calls this to obtain the list adapter; the type and target read in onCreate are
        // handed over here.
        messageListAdapter = new RceMessageListAdapter(this);
        messageListAdapter.setConversationType(conversationType, targetId);
        return messageListAdapter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the processor set in onViewCreated and unregisters the watcher, so the singletons
        // no longer reach this fragment after its view is gone.
        RongConfigCenter.conversationConfig().setViewModelProcessor(null);
        RongExtensionManager.getInstance().removeExtensionEventWatcher(this);
        // Cancelling prevents a pending onFinish from touching the destroyed view.
        if (referenceCountDownTimer != null) {
            referenceCountDownTimer.cancel();
            referenceCountDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row each time the screen returns to the foreground.
        messageListAdapter.notifyDataSetChanged();
    }

    /**
     * Receives click events from the message list view model; it consumes only a position -1 click
     * on a reference message.
     */
    IMessageViewModelProcessor mMessageViewModelProcessor = new IMessageViewModelProcessor() {
        @Override
        public boolean onViewClick(MessageViewModel messageViewModel, int position, UiMessage uiMessage) {
            // With position -1 and a reference message, the row is removed from the list if found
            // and the list is refreshed. The same message is then sent again through IMCenter with
            // no callback, and returning true stops the kit's default handling.
            if (position == -1
                    && uiMessage != null
                    && uiMessage.getMessage() != null){
                if (uiMessage.getMessage().getContent() instanceof RceReferenceMessage){
                    Message message = uiMessage.getMessage();
                    int messagePosition = messageViewModel.findPositionByMessageId(message.getMessageId());
                    // Only a non-negative position is removed; otherwise the list is left
                    // unchanged but the message is still sent.
                    if (messagePosition >= 0){
                        messageViewModel.getUiMessages().remove(messagePosition);
                        messageViewModel.refreshAllMessage();
                    }
                    IMCenter.getInstance().sendMessage(message,
                            null,
                            null,
                            (IRongCallback.ISendMessageCallback)null);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onViewLongClick(MessageViewModel messageViewModel, int position, UiMessage uiMessage) {
            // Returns false, so long clicks are never consumed here.
            return false;
        }

    };
}
