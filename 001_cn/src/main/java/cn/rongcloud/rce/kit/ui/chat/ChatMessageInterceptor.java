/*
 * Implements the IM kit's MessageInterceptor with every hook returning false, so no outgoing,
 * sent, inserted or received message is intercepted. The class holds no state.
 */
package cn.rongcloud.rce.kit.ui.chat;

import io.rong.imkit.MessageInterceptor;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ChatMessageInterceptor implements MessageInterceptor {
    @Override
    public boolean interceptOnSendMessage(Message message) {
        return false;
    }

    @Override
    public boolean interceptOnSentMessage(Message message) {
        return false;
    }

    @Override
    public boolean interceptOnInsertIncomingMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime) {
        return false;
    }

    @Override
    public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType conversationType, String targetId, Message.SentStatus sentStatus, MessageContent content, long sentTime) {
        return false;
    }

    /**
     * The offset, left and hasPackage arguments are ignored; like the other hooks, this one
     * decides nothing from its input.
     */
    @Override
    public boolean interceptReceivedMessage(Message message, int offset, boolean left, boolean hasPackage) {
        return false;
    }
}
