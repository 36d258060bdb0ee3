// Stand-in for the IM UI kit's text message row: emoji-aware text with clickable links.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class TextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_text_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, TextMessage message, final UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        final TextView view = holder.getView(R.id.rc_text);
        if (view == null) {
            return;
        }
        SpannableString text = new SpannableString(AndroidEmoji.ensure(message.getContent() == null ? "" : message.getContent()));
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        view.setText(text);
        view.setMovementMethod(new LinkTextViewMovementMethod(link -> {
            ConversationClickListener l = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (l != null && l.onMessageLinkClick(holder.getContext(), link, uiMessage.getMessage())) {
                return true;
            }
            if (link.toLowerCase().startsWith("http")) {
                RouteUtils.routeToWebActivity(holder.getContext(), link);
                return true;
            }
            return false;
        }));
        view.setOnLongClickListener(v -> parentHolder.getView(R.id.rc_content).performLongClick());
        // A burn-after-reading text counts as read once it is shown to its receiver.
        if (message.isDestruct() && uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            DestructManager.getInstance().startDestruct(uiMessage.getMessage());
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage message) {
        if (message.isDestruct()) {
            return new SpannableString(context.getString(R.string.zz_imkit_summary_burn));
        }
        String content = message.getContent() == null ? "" : message.getContent().replace('\n', ' ');
        return new SpannableString(AndroidEmoji.ensure(content));
    }
}
