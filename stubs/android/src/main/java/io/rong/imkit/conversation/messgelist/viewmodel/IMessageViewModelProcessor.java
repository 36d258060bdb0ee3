// Stand-in for the IM UI kit's app hook that sees message row clicks before the kit.
package io.rong.imkit.conversation.messgelist.viewmodel;

import io.rong.imkit.model.UiMessage;

public interface IMessageViewModelProcessor {
    /** clickType is one of the kit's click kinds; -1 is the resend (warning) mark. True stops the kit. */
    boolean onViewClick(MessageViewModel messageViewModel, int clickType, UiMessage uiMessage);

    boolean onViewLongClick(MessageViewModel messageViewModel, int clickType, UiMessage uiMessage);
}
