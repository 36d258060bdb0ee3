package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.lib.reference.RceReferenceMessage;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * 输入框上方的引用条："发送者: 被引用内容"，右侧 × 取消引用
 */
public class ReferenceView extends LinearLayout {
    private final TextView contentView;
    private OnCancelListener cancelListener;

    public interface OnCancelListener {
        void onCanceled();
    }

    public ReferenceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad * 2, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView cancel = new ImageView(context);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setPadding(pad, 0, 0, 0);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (cancelListener != null) {
                    cancelListener.onCanceled();
                }
            }
        });
        addView(cancel, new LayoutParams(pad * 4, pad * 4));
        setVisibility(GONE);
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * 显示被引用的消息并生成待发送的引用消息；不能被引用的消息返回 null
     */
    public RceReferenceMessage setMessageContent(UiMessage message) {
        if (message == null || message.getMessage() == null) {
            return null;
        }
        MessageContent content = message.getContent();
        if (!(content instanceof TextMessage || content instanceof ImageMessage || content instanceof FileMessage
                || content instanceof RichContentMessage || content instanceof RceReferenceMessage)) {
            return null;
        }
        String senderId = message.getSenderUserId();
        String name = message.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(senderId);
            name = info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : senderId;
        }
        contentView.setText(name + ": " + summary(content));
        return RceReferenceMessage.obtain(senderId, content, message.getUId());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CharSequence summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof RceReferenceMessage) {
            return ((RceReferenceMessage) content).getEditSendText();
        }
        if (content instanceof FileMessage) {
            return "[" + ((FileMessage) content).getName() + "]";
        }
        if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getTitle();
        }
        IMessageProvider provider = RongConfigCenter.conversationConfig().getMessageProvider(content);
        if (provider != null) {
            Spannable spannable = provider.getSummarySpannable(getContext(), content);
            if (spannable != null) {
                return spannable;
            }
        }
        return "";
    }
}
