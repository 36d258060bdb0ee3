package com.ixdabex.workstudio.ui.home.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.chat.ChatsFragment;

import com.ixdabex.workstudio.ui.home.fragment.message.util.MyDataProcessor;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.model.Conversation;

/**
 * @description 自定义会话列表，设置会话类型为订阅号和系统会话
 */
public class SubAppConversationListFragment extends ChatsFragment {
    /**
     * This list shows only system and public-service conversations. Being set on shared config, it
     * applies until another fragment sets its own processor.
     */
    private Conversation.ConversationType[] subTypes = new Conversation.ConversationType[] {
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.APP_PUBLIC_SERVICE
    };
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        RongConfigCenter.conversationListConfig().setDataProcessor(new MyDataProcessor( subTypes));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
