/*
 * Renders approval messages in a conversation list and opens their link when tapped. The list asks
 * isMessageViewType whether this provider handles a message, creates a view holder from
 * rc_item_approval_message, then calls bind, which fills the title, content, start and end times
 * and a coloured status label. A tap opens RceWebViewActivity on the URL carried in the message's
 * extra field. The summary shown outside the bubble is the plain content text.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.utils.RceDateUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.Date;
import java.util.List;

public class ApprovalMessageItemProvider extends BaseMessageItemProvider<ApprovalMessage> {

    /**
     * Status codes compared with ApprovalMessage.getStatus(). For any other value bind sets
     * neither the status text nor its colour.
     */
    private static final int APPROVING = 1;
    private static final int APPROVED = 2;
    private static final int DENIED = 3;

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the root view's layout parameters from the XML are not
        // applied at this point.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_item_approval_message, null);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, ApprovalMessage approvalMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        LinearLayout approvalLayout = viewHolder.getView(R.id.layout_approval);
        TextView title = viewHolder.getView(R.id.tv_approval_title);
        TextView content = viewHolder.getView(R.id.tv_approval_content);
        TextView startTime = viewHolder.getView(R.id.tv_approval_start_time);
        TextView endTime = viewHolder.getView(R.id.tv_approval_end_time);
        TextView status = viewHolder.getView(R.id.tv_approval_status);
        content.setText(approvalMessage.getContent());
        title.setText(approvalMessage.getTitle());
        // Start and end are read as epoch milliseconds through new Date(long) and shown with the
        // pattern yy/MM/dd HH:mm, a two-digit year and a 24-hour clock.
        startTime.setText(RceDateUtils.formatDate(new Date(approvalMessage.getStartTime()), "yy/MM/dd HH:mm"));
        endTime.setText(RceDateUtils.formatDate(new Date(approvalMessage.getEndTime()), "yy/MM/dd HH:mm"));

        int approveStatus = approvalMessage.getStatus();
        // Each known status picks a matching pair of string and colour resources; both are read
        // from the holder's context.
        if (approveStatus == APPROVING) {
            status.setText(viewHolder.getContext().getString(R.string.rce_approval_need_approving));
            status.setTextColor(viewHolder.getContext().getResources().getColor(R.color.rce_approval_message_need_approving));
        } else if (approveStatus == APPROVED) {
            status.setText(viewHolder.getContext().getString(R.string.rce_approval_approved));
            status.setTextColor(viewHolder.getContext().getResources().getColor(R.color.rce_approval_message_approved));
        } else if (approveStatus == DENIED) {
            status.setText(viewHolder.getContext().getString(R.string.rce_approval_denied));
            status.setTextColor(viewHolder.getContext().getResources().getColor(R.color.rce_approval_message_denied));
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, ApprovalMessage approvalMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        Intent intent = new Intent(viewHolder.getContext(), RceWebViewActivity.class);
        // NEW_TASK is needed because the holder's context is not guaranteed to be an Activity, and
        // Android refuses to start an activity from a non-Activity context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The approval link travels in the message's extra field; ABOUT is always passed as true.
        intent.putExtra(Const.URL, approvalMessage.getExtra());
        intent.putExtra(Const.ABOUT, true);
        // Restricting the intent to this app's own package means only this app's
        // RceWebViewActivity can receive it.
        intent.setPackage(viewHolder.getContext().getPackageName());
        viewHolder.getContext().startActivity(intent);
        // Returning true reports the tap as handled.
        return true;
    }

    /**
     * Returns true without doing anything, so a long press is reported as handled and has no
     * effect.
     */
    @Override
    protected boolean onItemLongClick(ViewHolder viewHolder, ApprovalMessage approvalMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ApprovalMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ApprovalMessage approvalMessage) {
        // The summary is just the content text, with no title, times or status.
        return new SpannableString(approvalMessage.getContent());
    }
}
