/*
 * Gson maps conversation_status onto this flag; the constructor also lets code build an instance
 * with a chosen value.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会话设置：置顶、免打扰等状态是否由应用服务器同步
 */
public class ConversationSetting {
    @SerializedName("conversation_status")
    private boolean conversationStatus;

    public ConversationSetting(boolean conversationStatus) {
        this.conversationStatus = conversationStatus;
    }

    public boolean isConversationStatus() {
        return conversationStatus;
    }
}
