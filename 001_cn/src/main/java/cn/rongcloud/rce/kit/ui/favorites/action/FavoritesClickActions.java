/*
 * Turns the messages selected in a conversation's multi-select mode into favorites entries, and
 * decides which messages may be favorited at all. onClick splits the selection with allowCollect
 * and asks through a dialog when some or all messages are rejected. It then hands the accepted
 * ones to startFavoritesMessage. That method enforces the count limit, rebuilds public-service
 * rich content as plain rich-content messages, and submits the batch to FavoritesTask. These steps
 * and the async callback share the Context captured by obtainDrawable and the fragment captured by
 * onClick.
 */
package cn.rongcloud.rce.kit.ui.favorites.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;
import cn.rongcloud.widget.PromptDialog;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.MessageTag;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class FavoritesClickActions implements IClickActions {

    /**
     * Upper bound on accepted messages per batch. It is checked against the message count before
     * multi-article public-service messages are expanded, so the submitted list can hold more
     * entries than this.
     */
    private static final int FAVORITES_SELECT_UP_MAX_COUNT = 100;

    /**
     * Set only in obtainDrawable and read by every dialog, toast and conversion below, so
     * obtainDrawable has to run before onClick or those calls receive a null context.
     */
    private Context context;
    /**
     * Kept so the asynchronous success callback can check whether the conversation screen is still
     * alive and leave edit mode on it.
     */
    private ConversationFragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return ContextCompat.getDrawable(context, R.drawable.rce_selector_multi_favorites);
    }

    @Override
    public void onClick(Fragment curFragment) {
        if (curFragment == null){
            return;
        }

        // The cast assumes this action is only attached to a ConversationFragment; any other
        // fragment type throws ClassCastException here.
        fragment = (ConversationFragment) curFragment;
        // Scoped to the fragment, so this is the same view model instance that holds the current
        // multi-select state.
        final MessageViewModel viewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);

        List<Message> selectedUiMessages = new ArrayList<>();
        for (UiMessage uiMessage : viewModel.getSelectedUiMessages()) {
            selectedUiMessages.add(uiMessage.getMessage());
        }
        final List<Message> allowMessagesList = new ArrayList<>();
        final List<Message> forbidMessages = new ArrayList<>();
        for (Message message : selectedUiMessages) {
            if (!allowCollect(message)){
                forbidMessages.add(message);
            }else {
                allowMessagesList.add(message);
            }
        }
        // There are three outcomes, for example with 5 selected. If 2 are rejected, the user is
        // asked whether to favorite the other 3 anyway. If all 5 are rejected, only the hint is
        // shown. If none are rejected, including an empty selection, the messages go straight to
        // saving.
        if (forbidMessages.size() > 0 && forbidMessages.size() < selectedUiMessages.size()){
            final PromptDialog promptDialog = PromptDialog.newInstance(context, "", context.getString(R.string.rce_favorites_forbid_hint), context.getString(R.string.rce_favorites_ignore_forbid_hint));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    startFavoritesMessage(allowMessagesList);
                }

                @Override
                public void onNegativeButtonClicked() {}
            });
            promptDialog.show();
        }else if (forbidMessages.size() > 0 && forbidMessages.size() == selectedUiMessages.size()){
            PromptDialog promptDialog = PromptDialog.newInstance(context,
                    context.getString(R.string.rce_favorites_forbid_hint));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {}

                @Override
                public void onNegativeButtonClicked() {}
            });
            promptDialog.disableCancel();
            promptDialog.show();
        }else {
            startFavoritesMessage(allowMessagesList);
        }
    }

    /**
     * Runs only with messages that already passed allowCollect; an empty list is still submitted
     * to addBatchFavorite.
     */
    private void startFavoritesMessage(List<Message> allowMessagesList){
        // Over the limit nothing is saved at all; the selection is not truncated to the first 100.
        if (allowMessagesList.size() > FAVORITES_SELECT_UP_MAX_COUNT) {
            PromptDialog promptDialog = PromptDialog.newInstance(context, context.getString(R.string.rce_favorites_beyond_hint));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {}

                @Override
                public void onNegativeButtonClicked() {}
            });
            promptDialog.disableCancel();
            promptDialog.show();
            return;
        }
        List<FavoritesInfo> list = new ArrayList<>();
        for (Message message : allowMessagesList) {
            MessageContent content = message.getContent();
            // Public-service articles are rebuilt as ordinary RichContentMessage instances, so the
            // favorites entry is rendered from a standard message type.
            if (content instanceof PublicServiceRichContentMessage) {
                RichContentItem item = ((PublicServiceRichContentMessage) content).getMessage();
                RichContentMessage newMessage = RichContentMessage.obtain(item.getTitle(),
                        item.getDigest(), item.getImageUrl(), item.getUrl());
                Message dest = Message.obtain(message.getTargetId(), message.getConversationType(), newMessage);
                // The derived uid keeps entries distinct: an original uid "abc" becomes "abc0" for
                // a single article.
                dest.setUId(message.getUId() + "" + 0);
                // The object name is read from RichContentMessage's MessageTag annotation, so the
                // synthetic message carries the same type identifier as a real rich-content
                // message.
                MessageTag annotation = RichContentMessage.class.getAnnotation(MessageTag.class);
                dest.setObjectName(annotation.value());
                dest.setSenderUserId(message.getSenderUserId());
                dest.setTargetId(message.getTargetId());
                dest.setConversationType(message.getConversationType());
                list.add(FavoritesUtils.renderFavoritesInfoFromMessage(context, dest));
            } else if (content instanceof PublicServiceMultiRichContentMessage) {
                // Each article becomes its own favorites entry, so one message with 3 articles
                // adds 3 entries whose uids end in 0, 1 and 2.
                ArrayList<RichContentItem> messages = ((PublicServiceMultiRichContentMessage) content).getMessages();
                for (int i = 0; i < messages.size(); i++) {
                    RichContentItem item = messages.get(i);
                    RichContentMessage newMessage = RichContentMessage.obtain(item.getTitle(),
                            item.getDigest(), item.getImageUrl(), item.getUrl());
                    Message dest = Message.obtain(message.getTargetId(), message.getConversationType(), newMessage);
                    dest.setUId(message.getUId() + "" + i);
                    MessageTag annotation = RichContentMessage.class.getAnnotation(MessageTag.class);
                    dest.setObjectName(annotation.value());
                    dest.setSenderUserId(message.getSenderUserId());
                    dest.setTargetId(message.getTargetId());
                    dest.setConversationType(message.getConversationType());
                    list.add(FavoritesUtils.renderFavoritesInfoFromMessage(context, dest));
                }
            } else {
                list.add(FavoritesUtils.renderFavoritesInfoFromMessage(context, message));
            }
        }
        // The result callbacks run on the UI thread, so they can show dialogs and toasts directly.
        FavoritesTask.getInstance().addBatchFavorite(list, new SimpleResultCallback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccessOnUiThread(InternalFavoritesListInfo internalFavoritesListInfo) {
                // 页面仍存在时才提示并退出多选模式
                if (null != fragment && null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
                    Toast.makeText(context, context.getString(R.string.rce_favorites_message_success), Toast.LENGTH_SHORT).show();
                    // Edit mode is left only after the batch call succeeded; the failure path
                    // below keeps the selection.
                    new ViewModelProvider(fragment)
                            .get(MessageViewModel.class)
                            .quitEditMode();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode code) {
                // Every error code shows the same hint dialog; the code itself is not inspected.
                PromptDialog promptDialog = PromptDialog.newInstance(context, context.getString(R.string.rce_favorites_forbid_hint));
                promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {}

                    @Override
                    public void onNegativeButtonClicked() {}
                });
                promptDialog.disableCancel();
                promptDialog.show();
            }
        });
    }

    @Override
    public boolean filter(UiMessage uiMessage) {
        // Answers false for every message, independent of its content.
        return false;
    }

    /**
     * Static so other code can test a single message against the same rules. It calls
     * getTargetId() and getContent() without null checks, so both must be non-null.
     */
    public static boolean allowCollect(Message message){
        boolean notFailed = message.getSentStatus() != Message.SentStatus.FAILED;
        // Messages whose target is the configured file transfer robot are never collectable.
        boolean isFileTransferRobot = message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());
        MessageContent content = message.getContent();
        boolean isCollectableType = content instanceof TextMessage
                || content instanceof VoiceMessage
                || content instanceof HQVoiceMessage
                || content instanceof LocationMessage
                || content instanceof ImageMessage
                || content instanceof FileMessage
                || content instanceof SightMessage
                || content instanceof RichContentMessage
                || content instanceof PublicServiceRichContentMessage
                || content instanceof PublicServiceMultiRichContentMessage
                || content instanceof GIFMessage;
        // Self-destructing content is excluded even when its type is in the list above.
        boolean isDestruct = content.isDestruct();
        boolean isContactMessage = content instanceof ContactMessage;

        // Worked case: a sent TextMessage to an ordinary user that is not self-destructing passes
        // every test and returns true. The same message with SentStatus FAILED returns false.
        boolean allowCollect= notFailed && isCollectableType && !isFileTransferRobot && !isDestruct && !isContactMessage;
        // A file message is kept only when getFileUrl() is non-null; a null URL rejects it.
        if(allowCollect && content instanceof FileMessage){
            allowCollect = ((FileMessage) content).getFileUrl() != null;
        }
        return allowCollect;
    }
}
