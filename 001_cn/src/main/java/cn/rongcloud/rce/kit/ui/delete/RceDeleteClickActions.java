/*
 * Handles delete in message multi-select mode. It reads the selected messages from the fragment's
 * MessageViewModel, deletes them locally by message id and remotely by Message object, then leaves
 * edit mode.
 */
package cn.rongcloud.rce.kit.ui.delete;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.component.moreaction.DeleteClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;

import java.util.List;

public class RceDeleteClickActions extends DeleteClickActions {

    @Override
    public void onClick(Fragment fragment) {
        // ViewModelProvider(fragment) returns the MessageViewModel instance scoped to this
        // fragment, so the selection read here is the one built in that fragment's message list.
        MessageViewModel mMessageViewMedol = new ViewModelProvider(fragment).get(MessageViewModel.class);
        List<UiMessage> uiMessages = mMessageViewMedol.getSelectedUiMessages();
        // When nothing is selected, nothing is deleted and edit mode stays on.
        if (uiMessages != null && uiMessages.size() > 0) {
            // Both arrays are filled in one pass: local deletion takes int ids, while remote
            // deletion takes whole Message objects. Index i refers to the same message in both
            // arrays.
            Message[] messages = new Message[uiMessages.size()];
            int[] deleteMessagesIds = new int[uiMessages.size()];
            for (int i = 0; i < uiMessages.size(); i++) {
                UiMessage uiMessage = uiMessages.get(i);
                messages[i] = uiMessage.getMessage();
                deleteMessagesIds[i] = uiMessages.get(i).getMessage().getMessageId();
            }

            // Both calls pass a null callback, so neither outcome is reported here; the two
            // deletions are issued back to back without waiting for each other.
            IMCenter.getInstance()
                    .deleteMessages(
                            mMessageViewMedol.getCurConversationType(),
                            mMessageViewMedol.getCurTargetId(),
                            deleteMessagesIds,
                            null);
            IMCenter.getInstance()
                    .deleteRemoteMessages(
                            mMessageViewMedol.getCurConversationType(),
                            mMessageViewMedol.getCurTargetId(),
                            messages,
                            null);
            mMessageViewMedol.quitEditMode();
        }
    }



}
