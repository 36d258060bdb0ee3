// Stand-in for the IM UI kit's conversation list data processor contract.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

public interface DataProcessor<T> {
    Conversation.ConversationType[] supportedTypes();

    List<T> filtered(List<T> data);

    boolean isGathered(Conversation.ConversationType type);

    boolean isGathered(ConversationIdentifier identifier);
}
