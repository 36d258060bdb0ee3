/*
 * Conversation list provider that claims only PRIVATE conversations and otherwise keeps the base
 * provider's view holder creation and binding, adding a log line at each call.
 */
package com.ixdabex.workstudio.im;

import android.util.Log;
import android.view.ViewGroup;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class CustomConversationProvider extends BaseConversationProvider {
    @Override
    public boolean isItemViewType(BaseUiConversation baseUiConversation) {
        Log.e("Provider", "isItemViewType");

        // Any type other than PRIVATE, such as GROUP, returns false, so this provider does not
        // take that item.
        if (baseUiConversation.mCore.getConversationType().
                equals(Conversation.ConversationType.PRIVATE)) {
            return true;//对单聊生效
        } else {
            return false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("Provider", "onCreateViewHolder");

        // Only logs; the holder comes unchanged from BaseConversationProvider.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation data, int position, List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        Log.e("Provider", "bindViewHolder");

        super.bindViewHolder(holder, data, position, list, listener);
    }
}
