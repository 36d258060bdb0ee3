// Stand-in for the IM UI kit's conversation list adapter: rows come from the registered conversation providers.
package io.rong.imkit.conversationlist;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.BaseAdapter;

public class ConversationListAdapter extends BaseAdapter<BaseUiConversation> {
    public ConversationListAdapter() {
        super(null, RongConfigCenter.conversationListConfig().getProviderManager());
    }
}
