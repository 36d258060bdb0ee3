// Stand-in for the IM UI kit's contact card module: the card plug-in and the card message row.
package io.rong.contactcard;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ContactCardExtensionModule implements IExtensionModule {
    private static IContactCardInfoProvider sInfoProvider;
    private static IContactCardClickListener sClickListener;

    public ContactCardExtensionModule(IContactCardInfoProvider infoProvider, IContactCardClickListener clickListener) {
        sInfoProvider = infoProvider;
        sClickListener = clickListener;
    }

    static IContactCardInfoProvider getInfoProvider() {
        return sInfoProvider;
    }

    static IContactCardClickListener getClickListener() {
        return sClickListener;
    }

    @Override
    public void onInit(Context context, String appKey) {
        RongIMClient.registerMessageType(ContactMessage.class);
        RongConfigCenter.conversationConfig().addMessageProviderIfAbsent(new ContactMessageItemProvider());
    }

    @Override
    public void onAttachedToExtension(Fragment fragment, RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        if (sInfoProvider != null) {
            list.add(new ContactCardPlugin());
        }
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return null;
    }

    @Override
    public void onDisconnect() {
    }
}
