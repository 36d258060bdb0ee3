// Stand-in for the IM UI kit's message row provider: draws the row frame and hands the content slot to the subclass.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.State;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public abstract class BaseMessageItemProvider<T extends MessageContent> implements IMessageProvider<T> {
    private static final long TIME_GAP = 3 * 60 * 1000;
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    /** Row holder that keeps the subclass's content holder. */
    public static class MessageViewHolder extends ViewHolder {
        final ViewHolder contentHolder;

        MessageViewHolder(Context context, View itemView, ViewHolder contentHolder) {
            super(context, itemView);
            this.contentHolder = contentHolder;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View frame = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_message_item, parent, false);
        ViewGroup slot = frame.findViewById(R.id.rc_content);
        ViewHolder content = onCreateMessageContentViewHolder(slot, viewType);
        View contentView = content.itemView;
        if (contentView != slot && contentView.getParent() == null) {
            slot.addView(contentView);
        }
        return new MessageViewHolder(parent.getContext(), frame, content);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(final ViewHolder holder, final UiMessage uiMessage, final int position, final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final ViewHolder content = holder instanceof MessageViewHolder ? ((MessageViewHolder) holder).contentHolder : holder;
        final Message message = uiMessage.getMessage();
        Context context = holder.getContext();
        TextView time = holder.getView(R.id.zz_imkit_msg_time);
        UiMessage previous = position > 0 && position - 1 < list.size() ? list.get(position - 1) : null;
        boolean showTime = previous == null || message.getSentTime() - previous.getSentTime() > TIME_GAP;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            time.setText(RongDateUtils.getConversationFormatDate(message.getSentTime(), context));
        }
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout row = holder.getView(R.id.zz_imkit_msg_row);
        row.setGravity(mConfig.centerInHorizontal ? Gravity.CENTER_HORIZONTAL : (send ? Gravity.END : Gravity.START));
        ImageView left = holder.getView(R.id.zz_imkit_msg_left_portrait);
        ImageView right = holder.getView(R.id.zz_imkit_msg_right_portrait);
        left.setVisibility(mConfig.showPortrait && !send ? View.VISIBLE : View.GONE);
        right.setVisibility(mConfig.showPortrait && send ? View.VISIBLE : View.GONE);
        if (mConfig.showPortrait) {
            ImageView portrait = send ? right : left;
            UserInfo info = uiMessage.getUserInfo();
            String url = info != null && info.getPortraitUri() != null ? info.getPortraitUri().toString() : null;
            portrait.setImageResource(R.drawable.rc_default_portrait);
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationPortrait(context, url, portrait, message);
            portrait.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onViewClick(State.CLICK_PORTRAIT, uiMessage);
                }
            });
        }
        LinearLayout body = holder.getView(R.id.zz_imkit_msg_body);
        body.setGravity(send ? Gravity.END : Gravity.START);
        TextView name = holder.getView(R.id.zz_imkit_msg_name);
        boolean showName = mConfig.showPortrait && !send && message.getConversationType() == Conversation.ConversationType.GROUP;
        name.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            name.setText(uiMessage.getDisplayName());
        }
        holder.setVisible(R.id.zz_imkit_msg_progress, mConfig.showProgress && send && uiMessage.getState() == State.PROGRESS);
        View warning = holder.getView(R.id.zz_imkit_msg_warning);
        warning.setVisibility(mConfig.showWarning && send && uiMessage.getState() == State.ERROR ? View.VISIBLE : View.GONE);
        warning.setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(State.CLICK_WARNING, uiMessage);
            }
        });
        TextView read = holder.getView(R.id.zz_imkit_msg_read);
        boolean showRead = mConfig.showReadState && send && showReadReceiptRequest(message)
                && RongConfigCenter.featureConfig().isReadReceiptConversationType(message.getConversationType())
                && (message.getSentStatus() == Message.SentStatus.SENT || message.getSentStatus() == Message.SentStatus.READ);
        read.setVisibility(showRead ? View.VISIBLE : View.GONE);
        if (showRead) {
            read.setText(message.getSentStatus() == Message.SentStatus.READ ? R.string.zz_imkit_read : R.string.zz_imkit_unread);
        }
        CheckBox check = holder.getView(R.id.zz_imkit_msg_check);
        check.setVisibility(uiMessage.isEdit() ? View.VISIBLE : View.GONE);
        check.setChecked(uiMessage.isSelected());
        View slot = holder.getView(R.id.rc_content);
        if (mConfig.showContentBubble) {
            slot.setBackgroundResource(send ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        } else {
            slot.setBackground(null);
        }
        holder.getConvertView().setOnClickListener(v -> {
            if (uiMessage.isEdit() && listener != null) {
                listener.onViewClick(State.CLICK_SELECT, uiMessage);
            }
        });
        slot.setOnClickListener(v -> {
            if (uiMessage.isEdit()) {
                if (listener != null) {
                    listener.onViewClick(State.CLICK_SELECT, uiMessage);
                }
                return;
            }
            if (!onItemClick(content, (T) uiMessage.getContent(), uiMessage, position, list, listener) && listener != null) {
                listener.onViewClick(State.CLICK_CONTENT, uiMessage);
            }
        });
        slot.setOnLongClickListener(v -> {
            if (uiMessage.isEdit()) {
                return true;
            }
            if (onItemLongClick(content, (T) uiMessage.getContent(), uiMessage, position, list, listener)) {
                return true;
            }
            return listener != null && listener.onViewLongClick(State.LONG_CLICK_CONTENT, uiMessage);
        });
        bindMessageContentViewHolder(content, holder, (T) uiMessage.getContent(), uiMessage, position, list, listener);
    }

    @Override
    public boolean isItemViewType(UiMessage item) {
        return item != null && isMessageViewType(item.getContent());
    }

    @Override
    public boolean isSummaryType(MessageContent content) {
        return isMessageViewType(content);
    }

    @Override
    public boolean showSummaryWithName() {
        return mConfig.showSummaryWithName;
    }

    protected boolean showReadReceiptRequest(Message message) {
        return false;
    }

    protected boolean onItemLongClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    @Override
    public abstract Spannable getSummarySpannable(Context context, T t);
}
