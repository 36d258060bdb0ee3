// Stand-in for the IM UI kit's public service article row; opens the article page.
package io.rong.imkit.feature.publicservice.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.conversation.messgelist.provider.CardLikeProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;

public class PublicServiceRichContentMessageProvider extends CardLikeProvider<PublicServiceRichContentMessage> {
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, PublicServiceRichContentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        RichContentItem item = message.getMessage();
        bindCard(holder, item == null ? null : item.getImageUrl(), R.drawable.rc_ic_def_rich_content,
                item == null ? "" : item.getTitle(), item == null ? "" : item.getDigest());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, PublicServiceRichContentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        RichContentItem item = message.getMessage();
        if (item != null && item.getUrl() != null) {
            RouteUtils.routeToWebActivity(holder.getContext(), item.getUrl());
        }
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof PublicServiceRichContentMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, PublicServiceRichContentMessage message) {
        RichContentItem item = message.getMessage();
        return new SpannableString(context.getString(R.string.zz_imkit_summary_link) + (item == null || item.getTitle() == null ? "" : item.getTitle()));
    }
}
