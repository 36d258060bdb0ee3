// Stand-in for the IM UI kit's "message recalled" notice row.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

public class RecallNotificationMessageItemProvider extends BaseNotificationMessageItemProvider<RecallNotificationMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_notification_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RecallNotificationMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Only the notice text is set here, while the kit's own recall row can also offer
        // re-editing a text message the current user has just recalled, which this stub never
        // shows.
        holder.setText(R.id.rc_msg, getSummarySpannable(holder.getContext(), message));
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof RecallNotificationMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RecallNotificationMessage message) {
        String operator = message.getOperatorId();
        if (operator != null && operator.equals(RongIMClient.getInstance().getCurrentUserId())) {
            return new SpannableString(context.getString(R.string.zz_imkit_recalled_self));
        }
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(operator);
        String name = info != null && info.getName() != null ? info.getName() : (operator == null ? "" : operator);
        return new SpannableString(context.getString(R.string.zz_imkit_recalled_other, name));
    }

    @Override
    public boolean showSummaryWithName() {
        return false;
    }
}
