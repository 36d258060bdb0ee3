/*
 * Message list adapter that, once a conversation is set, drops every message from other
 * conversations before handing the list to the base adapter.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页的消息列表：只显示本会话（会话类型与目标 id 都相同）的消息
 */
public class RceMessageListAdapter extends MessageListAdapter {
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RceMessageListAdapter(IViewProviderListener<UiMessage> listener) {
        super(listener);
    }

    /**
     * Must be called before data arrives for filtering to take effect. Until then, lists pass
     * through unfiltered.
     */
    public void setConversationType(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    @Override
    public void setDataCollection(List<UiMessage> data) {
        // Null data, or no conversation set yet, goes to the base adapter unchanged.
        if (data == null || conversationType == null || targetId == null) {
            super.setDataCollection(data);
            return;
        }
        List<UiMessage> own = new ArrayList<>();
        for (UiMessage uiMessage : data) {
            // Both the type and the target id must match. Calling equals on the stored values
            // copes with a message whose fields are null.
            if (conversationType.equals(uiMessage.getConversationType()) && targetId.equals(uiMessage.getTargetId())) {
                own.add(uiMessage);
            }
        }
        super.setDataCollection(own);
    }
}
