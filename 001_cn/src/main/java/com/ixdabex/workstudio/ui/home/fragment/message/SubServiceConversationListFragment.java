/*
 * Shows the group chat list from the inherited chat screen, narrowed by a data processor to group
 * conversations whose latest message mentions everyone or the signed-in user.
 */
package com.ixdabex.workstudio.ui.home.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.rce.kit.ui.chat.ChatsFragment;

import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.ui.home.fragment.message.util.MyDataProcessor;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.model.Conversation;

public class SubServiceConversationListFragment extends ChatsFragment {

    private Conversation.ConversationType[] subTypes = new Conversation.ConversationType[]{Conversation.ConversationType.GROUP};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only GROUP conversations are supported, any non-empty filter string turns the mention
        // filter on, and a partial mention must contain the user id read from the cache.
        MyDataProcessor myDataProcessor=new MyDataProcessor(subTypes);
        myDataProcessor.setFiltrationString("@");
        myDataProcessor.setCurrentID(UserCache.getHongXinDongLiUserCache(getContext(),"id"));
        // This is set before super.onCreateView runs, so the list the superclass builds uses this
        // processor.
        RongConfigCenter.conversationListConfig().setDataProcessor(myDataProcessor);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
