// Stand-in for the IM UI kit's message item provider contract (row view plus list summary).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imlib.model.MessageContent;

public interface IMessageProvider<T extends MessageContent> extends IViewProvider<UiMessage> {
    boolean isSummaryType(MessageContent content);

    Spannable getSummarySpannable(Context context, T content);

    boolean showSummaryWithName();
}
