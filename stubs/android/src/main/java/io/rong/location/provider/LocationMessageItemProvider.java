// Stand-in for the IM UI kit's location message row; opens the place preview.
package io.rong.location.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.conversation.messgelist.provider.CardLikeProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.location.AMapPreviewActivity;

public class LocationMessageItemProvider extends CardLikeProvider<LocationMessage> {
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, LocationMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        bindCard(holder, message.getImgUri(), android.R.drawable.ic_dialog_map, message.getPoi(),
                String.format(Locale.US, "%.5f, %.5f", message.getLat(), message.getLng()));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, LocationMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), AMapPreviewActivity.class);
        intent.putExtra("location", message);
        holder.getContext().startActivity(intent);
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof LocationMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, LocationMessage message) {
        return new SpannableString(context.getString(R.string.rc_message_content_location));
    }
}
