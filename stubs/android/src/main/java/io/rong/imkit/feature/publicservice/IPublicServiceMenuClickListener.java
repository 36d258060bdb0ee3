// Stand-in for the IM UI kit's public service menu click hook.
package io.rong.imkit.feature.publicservice;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;

public interface IPublicServiceMenuClickListener {
    /** True when the app handled the menu entry. */
    boolean onClick(Conversation.ConversationType conversationType, String targetId, PublicServiceMenuItem menuItem);
}
