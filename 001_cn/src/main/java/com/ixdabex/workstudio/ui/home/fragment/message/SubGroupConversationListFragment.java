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
 * @description 自定义会话列表，设置会话类型为群聊会话
 */
public class SubGroupConversationListFragment extends ChatsFragment {
    /**
     * This list shows only group conversations. The processor goes into shared config, so view
     * creation order decides which filter is in effect.
     */
    private Conversation.ConversationType[] subTypes = new Conversation.ConversationType[] {
            Conversation.ConversationType.GROUP
    };
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        RongConfigCenter.conversationListConfig().setDataProcessor(new MyDataProcessor( subTypes));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
