// Stand-in for the IM UI kit's contact card row; a tap goes to the app's card click hook.
package io.rong.contactcard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.R;
import io.rong.imkit.conversation.messgelist.provider.CardLikeProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public class ContactMessageItemProvider extends CardLikeProvider<ContactMessage> {
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ContactMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        bindCard(holder, message.getImgUrl(), R.drawable.rc_default_portrait, message.getName(),
                holder.getContext().getString(R.string.zz_imkit_plugin_card));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ContactMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        IContactCardClickListener l = ContactCardExtensionModule.getClickListener();
        if (l != null) {
            l.onContactCardClick(holder.getConvertView(), message);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ContactMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ContactMessage message) {
        return new SpannableString(context.getString(R.string.zz_imkit_summary_card) + (message.getName() == null ? "" : message.getName()));
    }
}
