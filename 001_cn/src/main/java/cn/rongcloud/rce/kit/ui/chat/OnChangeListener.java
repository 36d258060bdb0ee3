/*
 * Callback through which the chat fragment tells its host activity that its conversation view has
 * been created.
 */
package cn.rongcloud.rce.kit.ui.chat;

/**
 * 聊天页的会话界面（ChatFragment）视图创建完成时通知所在 Activity
 */
public interface OnChangeListener {
    void onConversationViewCreated();
}
