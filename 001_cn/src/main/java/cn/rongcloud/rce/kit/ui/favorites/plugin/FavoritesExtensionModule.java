/*
 * Adds a favorites entry to the chat input's plugin panel. The IM kit calls getPluginModules for
 * each conversation type, and the module returns a FavoritesPlugin only for private, group and app
 * public service chats. The lifecycle and message callbacks do nothing, so the module keeps no
 * state.
 */
package cn.rongcloud.rce.kit.ui.favorites.plugin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class FavoritesExtensionModule implements IExtensionModule {
    @Override
    public void onInit(Context appContext, String appKey) {

    }

    @Override
    public void onAttachedToExtension(Fragment fragment, RongExtension extension) {

    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        // Any other conversation type gets an empty list rather than null, so no favorites button
        // appears in those chats.
        if(conversationType.equals(Conversation.ConversationType.PRIVATE) ||
                conversationType.equals(Conversation.ConversationType.GROUP) ||
                conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)){
            // A new plugin instance is created on every call.
            list.add(new FavoritesPlugin());
        }
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Contributes no emoticon tabs.
        return null;
    }
}
