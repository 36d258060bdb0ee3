// Stand-in for the IM UI kit's conversation list settings: data processor, row providers, click hooks.
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;

public class ConversationListConfig {
    private final ProviderManager<BaseUiConversation> mProviderManager = new ProviderManager<>();
    private DataProcessor<Conversation> mDataProcessor = new BaseDataProcessor<>();
    private ConversationListBehaviorListener mListener;

    ConversationListConfig() {
        mProviderManager.addProvider(new PrivateConversationProvider());
        mProviderManager.addProvider(new BaseConversationProvider());
        mProviderManager.setDefaultProvider(new BaseConversationProvider());
    }

    public ProviderManager<BaseUiConversation> getProviderManager() {
        return mProviderManager;
    }

    public DataProcessor<Conversation> getDataProcessor() {
        return mDataProcessor;
    }

    public void setDataProcessor(DataProcessor<Conversation> processor) {
        mDataProcessor = processor == null ? new BaseDataProcessor<Conversation>() : processor;
    }

    public ConversationListBehaviorListener getListener() {
        return mListener;
    }

    public void setBehaviorListener(ConversationListBehaviorListener listener) {
        mListener = listener;
    }
}
