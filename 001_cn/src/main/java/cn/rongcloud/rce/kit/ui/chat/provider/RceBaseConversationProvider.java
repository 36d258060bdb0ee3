/*
 * Conversation list row base that decides whether a read or unread receipt mark may be shown for
 * the last message content.
 */
package cn.rongcloud.rce.kit.ui.chat.provider;

import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;

/**
 * 会话列表行的公共部分：判断最后一条消息前是否显示已读/未读回执
 */
public class RceBaseConversationProvider extends BaseConversationProvider {

    /**
     * 只有会计入未读的普通消息才有回执状态；小灰条（提示、撤回）和状态类消息没有
     */
    protected boolean isReceiptShowUnReadStatus(MessageContent content) {
        if (content == null || content instanceof InformationNotificationMessage || content instanceof RecallNotificationMessage) {
            return false;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        // Only a content class annotated with MessageTag whose flag includes the ISCOUNTED bit
        // qualifies. An unannotated class gives false.
        return tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }
}
