// Stand-in for the IM UI kit's file message row: name, size and type icon; opens the file preview.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.State;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

public class FileMessageItemProvider extends BaseMessageItemProvider<FileMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_file_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FileMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.zz_imkit_file_name, message.getName() == null ? "" : message.getName());
        holder.setText(R.id.zz_imkit_file_size, FileTypeUtils.formatFileSize(message.getSize()));
        ImageView icon = holder.getView(R.id.zz_imkit_file_icon);
        icon.setImageResource(FileTypeUtils.fileTypeImageId(holder.getContext(), message.getName()));
        ProgressBar progress = holder.getView(R.id.zz_imkit_file_progress);
        progress.setVisibility(uiMessage.getState() == State.PROGRESS ? View.VISIBLE : View.GONE);
        progress.setProgress(uiMessage.getProgress());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        RouteUtils.routeToFilePreviewActivity(holder.getContext(), uiMessage.getMessage(), message, uiMessage.getProgress());
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof FileMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, FileMessage message) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_file) + (message.getName() == null ? "" : message.getName()));
    }
}
