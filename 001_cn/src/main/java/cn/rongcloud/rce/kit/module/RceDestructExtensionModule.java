/*
 * Supplies the chat input plugins for the self-destruct feature, replacing the inherited list with
 * one built per conversation type: it holds a single RceDestructPlugin only when the conversation
 * is private and the app's rc_open_destruct_plugin boolean resource is true.
 */
package cn.rongcloud.rce.kit.module;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.plugin.RceDestructPlugin;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.feature.destruct.DestructExtensionModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RceDestructExtensionModule extends DestructExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        // 阅后即焚功能只对单聊生效
        boolean isPrivateConversation = Conversation.ConversationType.PRIVATE.equals(conversationType);
        // 是否开启阅后即焚入口
        boolean isOpenDestructPlugin = MultiDexApp.getContext().getResources().getBoolean(R.bool.rc_open_destruct_plugin);
        // Both conditions must hold; for group or other conversation types, or with the flag off,
        // an empty list is returned and no entry appears in the input panel.
        if (isPrivateConversation && isOpenDestructPlugin) {
            pluginModules.add(new RceDestructPlugin());
        }
        return pluginModules;
    }
}
