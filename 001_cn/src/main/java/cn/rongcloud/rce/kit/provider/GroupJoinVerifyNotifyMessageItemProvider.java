/*
 * Shows a group join-verification notice as one line of text. bind only displays what
 * getSummarySpannable builds, so the list item and the summary always match. That method reads the
 * message's LastReceiverInfo. Without join-info JSON it names the requester, the receiver and the
 * group. With join-info JSON it parses a JoinInfo and looks up the operator, and the lookup's
 * callback later posts a UserInfo on EventBus. Missing receiver info, an empty group id or a
 * CLEAR_UNREAD action all yield an empty string.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.model.JoinInfo;
import cn.rongcloud.rce.lib.model.LastReceiverInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import com.google.gson.Gson;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupJoinVerifyNotifyMessageItemProvider extends BaseNotificationMessageItemProvider<GroupJoinVerifyNotifyMessage> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout's root parameters are not applied here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rce_item_group_notify_message, null);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, GroupJoinVerifyNotifyMessage groupMemberChangedNotifyMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // The whole item is the summary text. An empty result leaves the text view empty, but its
        // visibility is not changed.
        Spannable span = getSummarySpannable(viewHolder.getContext(), groupMemberChangedNotifyMessage);
        TextView tx = viewHolder.getView(R.id.rce_msg);
        tx.setText(span);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupJoinVerifyNotifyMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupJoinVerifyNotifyMessage groupMemberChangedNotifyMessage) {
        // The empty span is what every early return below hands back.
        SpannableString spannable = new SpannableString("");
        LastReceiverInfo receiverInfo = groupMemberChangedNotifyMessage.getLastReceiverInfo();
        // Without receiver info or a group id there is nothing to name, so the notice text is
        // empty.
        if (receiverInfo == null || TextUtils.isEmpty(receiverInfo.getGroupId())) {
            return spannable;
        }
        String jsObject = groupMemberChangedNotifyMessage.getLastReceiverInfo().getJoinInfo();
        // With no join info, the template rce_group_invite_notify is filled with the requester,
        // the receiver and the group name. Each person is resolved by cached display name, with
        // the name carried in the message passed as the third argument.
        if (TextUtils.isEmpty(jsObject)) {
            spannable = new SpannableString(context.getString(R.string.rce_group_invite_notify,
                    GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(receiverInfo.getGroupId(), receiverInfo.getRequesterId(), receiverInfo.getRequesterName()),
                    GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(receiverInfo.getGroupId(), receiverInfo.getReceiverId(), receiverInfo.getReceiverName()),
                    receiverInfo.getGroupName()));
        } else {
            // A CLEAR_UNREAD action produces no text. It is checked before the join info is
            // parsed.
            if (groupMemberChangedNotifyMessage.getActionType().equals(GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD)) {
                return spannable;
            }
            Gson gson = new Gson();
            JoinInfo joinInfo = gson.fromJson(jsObject, JoinInfo.class);
            try {

                // The returned name is used at once. The callback runs later on the UI thread and
                // posts a UserInfo only when the name and portrait URL are both non-null, so
                // listeners can refresh. The group id here comes from the message, not from
                // receiverInfo.
                String joinName = GroupTask.getInstance().getStaffDisplayNameInGroupFromDb(groupMemberChangedNotifyMessage.getGroupId(), joinInfo.getOperatorId(), new SimpleResultCallback<UserBasicInfo>() {
                    @Override
                    public void onSuccessOnUiThread(UserBasicInfo res) {
                        if (res != null && res.getName() != null && res.getPortraitUrl() != null) {
                            EventBus.getDefault().post(new UserInfo(joinInfo.getOperatorId(), res.getName(), Uri.parse(res.getPortraitUrl())));
                        }
                    }
                });
                // Without an alias or group nickname, the member's name from the local group member table
                // (none while the group's members were never loaded here).
                if (TextUtils.isEmpty(joinName)) {
                    String memberName = GroupTask.getInstance().getGroupMemberFromDb(groupMemberChangedNotifyMessage.getGroupId(), joinInfo.getOperatorId()).getName();
                    // A null member name keeps whatever joinName already held, possibly empty.
                    joinName = memberName == null ? joinName : memberName;
                }

                // Same template as the branch above, but the first slot is the operator taken from
                // the join info instead of the requester.
                spannable = new SpannableString(context.getString(R.string.rce_group_invite_notify,
                        joinName,
                        GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(receiverInfo.getGroupId(), receiverInfo.getReceiverId(), receiverInfo.getReceiverName()),
                        receiverInfo.getGroupName()));
            } catch (IllegalStateException e) {
                RongLog.e("MessageItemProvider", "错误异常" + e);
            }
        }
        return spannable;
    }
}
