// Stand-in for the IM UI kit's animated image row.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;

public class GIFMessageItemProvider extends BaseMessageItemProvider<GIFMessage> {
    public GIFMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_gif_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GIFMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView image = holder.getView(R.id.rc_img);
        Uri uri = message.getLocalUri() != null ? message.getLocalUri() : message.getRemoteUri();
        Glide.with(image).load(uri).error(R.drawable.rc_received_thumb_image_broken).into(image);
        // Only the image is bound here: the download, failure and progress views are always
        // hidden, and the GIF loads straight from its local or else remote URI, while the kit's
        // own GIF row shows download and progress state for a GIF not yet fetched.
        holder.setVisible(R.id.rc_start_download, false);
        holder.setVisible(R.id.rc_download_failed, false);
        holder.setVisible(R.id.rc_gif_progress, false);
        holder.setVisible(R.id.rc_pre_progress, false);
        holder.setVisible(R.id.rc_length, message.getGifDataSize() > 0);
        holder.setText(R.id.rc_length, FileTypeUtils.formatFileSize(message.getGifDataSize()));
        holder.setVisible(R.id.fl_receiver_fire, false);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GIFMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), PicturePagerActivity.class);
        intent.putExtra("message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GIFMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, GIFMessage message) {
        return new SpannableString(context.getString(R.string.zz_imkit_summary_gif));
    }
}
