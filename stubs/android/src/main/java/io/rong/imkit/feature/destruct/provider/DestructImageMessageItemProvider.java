// Stand-in for the IM UI kit's burn-after-reading image row: covered until tapped, then destroyed.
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
import io.rong.imkit.activity.PicturePagerActivity;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class DestructImageMessageItemProvider extends BaseMessageItemProvider<ImageMessage> {
    public DestructImageMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_sight_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView thumb = holder.getView(R.id.rc_sight_thumb);
        Glide.with(thumb).load(message.getThumUri() != null ? message.getThumUri() : message.getLocalUri()).into(thumb);
        holder.setVisible(R.id.rc_sight_tag, false);
        holder.setVisible(R.id.rc_sight_duration, false);
        holder.setVisible(R.id.fl_receiver_fire, uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), PicturePagerActivity.class);
        intent.putExtra("message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        if (uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            DestructManager.getInstance().startDestruct(uiMessage.getMessage());
        }
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ImageMessage && messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage message) {
        return new SpannableString(context.getString(R.string.zz_imkit_summary_burn));
    }
}
