/*
 * Turns group notification messages into one line of text. Covered actions are creation, rename,
 * dismissal, notice removal, owner or manager change, and mute changes. The row binding simply
 * shows getSummarySpannable, so the chat row and the summary always read the same. Each case fills
 * string resources with member names taken from GroupTask's display-name cache, given the group
 * id, user id and the name carried in the message. A "you" string is used when the operator or
 * target is the current user. Resources come from the current activity when
 * ActivityLifecycleManager has one, otherwise from the context passed in.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 自定义群通知消息类
 */
public class GroupNotifyMessageItemProvider
        extends BaseNotificationMessageItemProvider<GroupNotifyMessage> {
    /**
     * Inflates the notification layout without attaching it to the parent, since the adapter
     * attaches it.
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view =
                LayoutInflater.from(group.getContext()).inflate(R.layout.rce_item_group_notify_message, group, false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder viewHolder,
            ViewHolder parentHolder,
            GroupNotifyMessage data,
            UiMessage uiMessage,
            int i,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Reuses getSummarySpannable so the chat row text matches the conversation summary.
        TextView textView = viewHolder.getView(R.id.rce_msg);
        textView.setText(getSummarySpannable(viewHolder.getContext(), data));
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupNotifyMessage;

    }


    /**
     * Starts from an empty spannable. ACTION_NOTICE sets nothing and so yields empty text, and
     * action types not listed reach the default case. The message must be non-null. Branches that
     * compare the operator with the current user also need a non-null operator id.
     */
    @Override
    public Spannable getSummarySpannable(Context context, GroupNotifyMessage message) {
        // The current activity wins over the passed context for every getString below. Some lines
        // test "== null" and others "!= null", but both forms pick the same non-null context.
        Context activityContext = ActivityLifecycleManager.getInstance().getCurrentActivity();
        SpannableString spannable = new SpannableString("");
        switch (message.getActionType()) {
            case ACTION_CREATE:
                // Custom groups show who created the group. Every other group type shows a welcome
                // string built from the group name.
                if (message.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    String operatorName;
                    // When someone else created the group, their cached display name is shown.
                    // When the current user did, the capitalised "you" string is used instead.
                    if (!message.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        operatorName = GroupTask.getInstance().
                                getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                        message.getOperatorId(), message.getOperatorName());
                    } else {
                        operatorName = (activityContext == null ? context : activityContext).
                                getString(R.string.rce_group_you_uppercase);
                    }
                    String createGroup = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_item_created_group, operatorName);
                    spannable = new SpannableString(createGroup);
                } else {
                    String department = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_group_department_create_welcome,
                                    message.getGroupName());
                    spannable = new SpannableString(department);
                }
                break;
            case ACTION_RENAME:
                String groupName = message.getGroupName();
                if (message.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    String chineseOperatorNickName;
                    if (!message.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        // Names of other operators get a trailing space before formatting, but the
                        // "you" string does not. For example, an operator shown as A is passed as
                        // "A ".
                        chineseOperatorNickName = GroupTask.getInstance()
                                .getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                        message.getOperatorId(), message.getOperatorName()) + " ";
                    } else {
                        chineseOperatorNickName = (activityContext
                                == null
                                ? context
                                : activityContext)
                                .getString(io.rong.imkit.R.string.rc_item_you);
                    }
                    // Wraps the new name in double quotes, so Team becomes "Team". A null name
                    // becomes "null" inside the quotes.
                    String createGroup = "\""
                            + groupName
                            + "\"";

                    String rename = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_item_change_group_name, chineseOperatorNickName, createGroup);
                    spannable = new SpannableString(rename);
                } else {
                    // Groups that are not custom show only the new name, without naming who
                    // changed it.
                    String department = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_group_rename, message.getGroupName());
                    spannable = new SpannableString(department);
                }
                break;
            case ACTION_DISMISS:
                // Dismissal text is fixed and names no one.
                String dismiss = (activityContext != null ? activityContext : context).
                        getString(R.string.rce_group_dismissed);
                spannable = new SpannableString(dismiss);
                break;
            case ACTION_NOTICE:
                // Produces empty text for this action type.
                break;
            case ACTION_NOTICE_DELETE:
                String nickName;
                // The operator's name or the "you" string is placed directly before the "cleared"
                // string, with no separator added here.
                if (!message.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    nickName = GroupTask.getInstance()
                            .getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                    message.getOperatorId(), message.getOperatorName());
                } else {
                    nickName = (activityContext
                            == null
                            ? context
                            : activityContext)
                            .getString(io.rong.imkit.R.string.rc_item_you);
                }
                String cleared = nickName + (activityContext != null ? activityContext : context).
                        getString(R.string.rce_group_notice_cleared);
                spannable = new SpannableString(cleared);
                break;
            case ACTION_UPDATE_GROUP_MANAGER:
                // Reads only the first target id and the first target name, so both lists need at
                // least one entry. Custom groups use the new-owner strings, and other group types
                // use the department manager strings. In the "you" case, two resources are joined:
                // the capitalised "you" plus the matching suffix.
                if (message.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    if (message.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        String newGroupOwner = (activityContext == null ? context : activityContext).
                                getString(R.string.rce_group_you_uppercase)
                                + (activityContext != null ? activityContext : context).
                                getString(R.string.rce_become_new_group_owner_you);
                        spannable = new SpannableString(newGroupOwner);
                    } else {
                        String newOwnerName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                message.getTargetUserIds().get(0),
                                message.getTargetUserNames().get(0));
                        String newGroupOwner = newOwnerName
                                + (activityContext != null ? activityContext : context).
                                getString(R.string.rce_become_new_group_owner);

                        spannable = new SpannableString(newGroupOwner);
                    }
                } else {
                    if (message.getTargetUserIds().get(0).equals(IMTask.IMKitApi.getCurrentUserId())) {
                        String newGroupManager = (activityContext == null ? context : activityContext).
                                getString(R.string.rce_group_you_uppercase)
                                + (activityContext != null ? activityContext : context).
                                getString(R.string.rce_become_new_group_owner_you_department);
                        spannable = new SpannableString(newGroupManager);
                    } else {
                        String newManagerName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                message.getTargetUserIds().get(0),
                                message.getTargetUserNames().get(0));
                        String newGroupManager = newManagerName
                                + (activityContext != null ? activityContext : context).
                                getString(R.string.rce_become_new_group_owner_department);
                        spannable = new SpannableString(newGroupManager);
                    }
                }
                break;
            case ACTION_MUTE_OPEN:
                String muteOn = (activityContext != null ? activityContext : context).
                        getString(R.string.rce_group_all_mute_on);
                spannable = new SpannableString(muteOn);
                break;
            case ACTION_MUTE_CLOSE:
                String muteOff = (activityContext != null ? activityContext : context).
                        getString(R.string.rce_group_all_mute_off);
                spannable = new SpannableString(muteOff);
                break;
            case ACTION_MUTE_ADD:
                // Joins the resolved display names with rce_group_member_split. Three targets A, B
                // and C give A + split + B + split + C. The loop walks the name list and reads the
                // id at the same index, so the id list must be at least as long.
                String addName = "";

                List<String> userNameList = message.getTargetUserNames();
                List<String> userIdList = message.getTargetUserIds();
                for (int i = 0; i < userNameList.size(); i++) {
                    if (i == 0) {
                        addName = addName
                                + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                userIdList.get(i),
                                userNameList.get(i));
                    } else {
                        addName = addName
                                + (activityContext == null ? context : activityContext).
                                getString(R.string.rce_group_member_split)
                                + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                userIdList.get(i),
                                userNameList.get(i));
                    }
                }


                // Exactly one name selects the singular string. Any other count selects the plural
                // string, including zero, where addName stays empty.
                if (userNameList.size() == 1) {
                    String notifyContent = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_group_member_mute_on, addName);
                    spannable = new SpannableString(notifyContent);
                } else {
                    String notifyContent = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_group_members_mute_on, addName);
                    spannable = new SpannableString(notifyContent);
                }
                break;
            case ACTION_MUTE_REMOVE:
                // Uses the same joining and the same count rule as the mute-add case, with the
                // unmute strings.
                String removeName = "";
                List<String> removeUserNameList = message.getTargetUserNames();
                List<String> removeUserIdList = message.getTargetUserIds();
                for (int i = 0; i < removeUserNameList.size(); i++) {
                    if (i == 0) {
                        removeName = removeName
                                + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                removeUserIdList.get(i),
                                removeUserNameList.get(i));
                    } else {
                        removeName = removeName
                                + (activityContext == null ? context : activityContext).
                                getString(R.string.rce_group_member_split)
                                + GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(message.getGroupId(),
                                removeUserIdList.get(i),
                                removeUserNameList.get(i));
                    }
                }

                if (removeUserNameList.size() == 1) {
                    String notifyContent = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_group_member_mute_off, removeName);
                    spannable = new SpannableString(notifyContent);
                } else {
                    String notifyContent = (activityContext != null ? activityContext : context).
                            getString(R.string.rce_group_members_mute_off, removeName);
                    spannable = new SpannableString(notifyContent);
                }
                break;
            default:
                // Any action type not matched above shows the generic unknown-message string.
                String unknown = (activityContext != null ? activityContext : context).
                        getString(R.string.rc_message_unknown);
                spannable = new SpannableString(unknown);
                break;
        }
        return spannable;
    }
}
