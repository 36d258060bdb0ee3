/*
 * Supplies the conversation input with one emoji tab and, except in chat rooms, an image plugin.
 * The tab follows whichever extension is attached and is released on detach. The other lifecycle
 * callbacks do nothing.
 */
package io.rong.imkit_source;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.EmojiTab;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 默认扩展模块：提供 emoji 表情页和图片插件（聊天室除外）
 */
public class DefaultExtensionModule implements IExtensionModule {
    /**
     * There is one tab per module instance, and every getEmoticonTabs call returns this same tab.
     */
    private final EmojiTab mEmojiTab = new EmojiTab();

    public DefaultExtensionModule(Context context) {
    }

    @Override
    public void onInit(Context context, String appKey) {
    }

    @Override
    public void onAttachedToExtension(Fragment fragment, RongExtension extension) {
        // Points the shared tab at the attached extension's input box.
        mEmojiTab.setInput(extension.getInputEditText());
    }

    @Override
    public void onDetachedFromExtension() {
        // Cleared on detach so the tab holds no reference to the old input box.
        mEmojiTab.setInput(null);
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        // Chat rooms get an empty list; every other type gets a fresh ImagePlugin on each call.
        if (conversationType != Conversation.ConversationType.CHATROOM) {
            list.add(new ImagePlugin());
        }
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> list = new ArrayList<>();
        list.add(mEmojiTab);
        return list;
    }

    @Override
    public void onDisconnect() {
    }
}
