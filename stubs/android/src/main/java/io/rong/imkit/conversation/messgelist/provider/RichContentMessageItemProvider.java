// Stand-in for the IM UI kit's link card row (title, digest, image); opens the link.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

public class RichContentMessageItemProvider extends CardLikeProvider<RichContentMessage> {
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RichContentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        bindCard(holder, message.getImgUrl(), R.drawable.rc_ic_def_rich_content, message.getTitle(), message.getContent());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, RichContentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        if (message.getUrl() != null) {
            RouteUtils.routeToWebActivity(holder.getContext(), message.getUrl());
        }
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof RichContentMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RichContentMessage message) {
        return new SpannableString(context.getString(R.string.zz_imkit_summary_link) + (message.getTitle() == null ? "" : message.getTitle()));
    }
}
