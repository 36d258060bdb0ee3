package com.ixdabex.workstudio.ui.home.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.chat.ChatsFragment;

import com.ixdabex.workstudio.im.CustomConversationProvider;
import com.ixdabex.workstudio.ui.home.fragment.message.util.MyDataProcessor;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;

/**
 * @description 自定义会话列表，显示全部类型的会话
 */
public class SubAllConversationListFragment extends ChatsFragment {
    private Conversation.ConversationType[] subTypes = new Conversation.ConversationType[] {
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.APP_PUBLIC_SERVICE,
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.NONE
    };
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The processor and provider are set before super.onCreateView, so the list it builds uses
        // them.
        RongConfigCenter.conversationListConfig().setDataProcessor(new MyDataProcessor( subTypes));
        // Replacing the private-chat provider is global and also affects the other list fragments.
        RongConfigCenter.conversationListConfig().getProviderManager().replaceProvider(PrivateConversationProvider.class,new CustomConversationProvider());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();


    }


}
