// Stand-in for the IM UI kit's burn-after-reading short video row: covered until played, then destroyed.
package io.rong.imkit.feature.destruct.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.SightMessage;
import io.rong.sight.player.SightPlayerActivity;

public class DestructSightMessageItemProvider extends BaseMessageItemProvider<SightMessage> {
    public DestructSightMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_sight_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SightMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView thumb = holder.getView(R.id.rc_sight_thumb);
        Glide.with(thumb).load(message.getThumbUri()).into(thumb);
        holder.setText(R.id.rc_sight_duration, RongDateUtils.formatDuration(message.getDuration()));
        holder.setVisible(R.id.fl_receiver_fire, uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SightMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), SightPlayerActivity.class);
        intent.putExtra("SightMessage", message);
        intent.putExtra("Message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        if (uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            DestructManager.getInstance().startDestruct(uiMessage.getMessage());
        }
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SightMessage && messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, SightMessage message) {
        return new SpannableString(context.getString(R.string.zz_imkit_summary_burn));
    }
}
