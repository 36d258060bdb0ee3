/*
 * Shows an information notification's text and, when the message carries extra text, appends it as
 * a clickable span. The span starts InviteFriendActivity for the conversation target only when the
 * extra equals the rce_add_friends_action string; with any other extra the intent has no
 * component, so clicks do nothing. The conversation summary is the plain message text, or null
 * when it is empty.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.contact.InviteFriendActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;

import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

public class RceInformationNotificationMessageItemProvider
        extends InformationNotificationMessageItemProvider {

    private String TAG = "RceInformationNotificationMessageItemProvider";

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            InformationNotificationMessage message,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // A null message or empty text binds nothing to rc_msg.
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            String msg = message.getMessage();
            String extra = message.getExtra();
            if (TextUtils.isEmpty(extra)) {
                holder.setText(R.id.rc_msg, msg);
            } else {
                Context context = holder.getContext();
                Intent intent = new Intent();
                // The component is set only for the add-friends extra; the click handler checks
                // for it before starting anything.
                if (extra.equals(context.getString(R.string.rce_add_friends_action))) {
                    intent.setClass(context, InviteFriendActivity.class);
                    // The conversation's target id is passed as the user id for the invite screen.
                    intent.putExtra(Const.USER_ID, uiMessage.getTargetId());
                }
                // The span covers exactly the appended extra: msg "abc" with extra "Add" makes a
                // span over 3..6, and EXCLUSIVE_EXCLUSIVE keeps it from growing at either end.
                SpannableString spannable = new SpannableString(msg + extra);
                ClickableSpan clickableSpan =
                        new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (intent.getComponent() != null) {
                                    context.startActivity(intent);
                                }
                            }
                        };
                spannable.setSpan(
                        clickableSpan, msg.length(), msg.length() + extra.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.rc_msg, spannable);
                TextView textView = holder.getView(R.id.rc_msg);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, InformationNotificationMessage informationNotificationMessage) {
        // Null or empty message text yields a null summary.
        if (informationNotificationMessage != null && !TextUtils.isEmpty(informationNotificationMessage.getMessage())) {
            return new SpannableString(informationNotificationMessage.getMessage());
        }
        return null;
    }
}
