// Stand-in for the IM UI kit's default conversation list processor: common types, nothing filtered or gathered.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

public class BaseDataProcessor<T> implements DataProcessor<T> {
    private final Conversation.ConversationType[] mTypes = {
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
            Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE,
            Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.ENCRYPTED
    };

    @Override
    public Conversation.ConversationType[] supportedTypes() {
        return mTypes;
    }

    @Override
    public List<T> filtered(List<T> data) {
        return data;
    }

    @Override
    public boolean isGathered(Conversation.ConversationType type) {
        return false;
    }

    @Override
    public boolean isGathered(ConversationIdentifier identifier) {
        return identifier != null && isGathered(identifier.getType());
    }
}
