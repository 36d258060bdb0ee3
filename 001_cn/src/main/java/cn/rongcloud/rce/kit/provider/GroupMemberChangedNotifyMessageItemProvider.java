/*
 * Turns group membership changes (invite, kick, quit, join) into one line of localized text.
 * getSummarySpannable first flattens the message's target-user maps into parallel id and name
 * lists, showing the current user as the "you" string. It then switches on the action type to pick
 * a string resource and fills it with operator and target names resolved through GroupTask
 * lookups. bind shows that text and hides the view when it is empty. Strings are read from the
 * tracked current activity when one exists, otherwise from the passed context, and Chinese locales
 * get extra spaces around names.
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
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.JoinInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberChangedNotifyMessageItemProvider extends BaseNotificationMessageItemProvider<GroupMemberChangedNotifyMessage> {
    private static final String TAG = "GroupMemberChangedNotifyMessageItemProvider";
    /**
     * Compared with the locale's language code; only when they match are names padded with spaces
     * before being placed into templates.
     */
    private static final String ZH = "zh";

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false applies the root's layout
        // parameters while leaving attachment to the list.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rce_item_group_notify_message, viewGroup, false);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, GroupMemberChangedNotifyMessage groupMemberChangedNotifyMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        TextView tx = viewHolder.getView(R.id.rce_msg);
        Spannable span = getSummarySpannable(viewHolder.getContext(), groupMemberChangedNotifyMessage);
        // A null or empty result, such as ACTION_UNSUPPORT or a quit with no target ids, hides the
        // row instead of leaving a blank line.
        if (span != null && !span.toString().isEmpty()) {
            tx.setVisibility(View.VISIBLE);
        } else {
            tx.setVisibility(View.GONE);
        }
        tx.setText(span);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupMemberChangedNotifyMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupMemberChangedNotifyMessage groupMemberChangedNotifyMessage) {
        // When no current activity is tracked, every string lookup below falls back to the context
        // argument.
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        SpannableString spannable = new SpannableString("");

        List<String> nameList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        // A map may hold several entries. Each entry with a non-empty key adds its id and its name
        // at the same position, so idList and nameList stay the same length and order. For
        // example, entries {a: Ann} and {me: Me}, with me as the current user, give ids [a, me]
        // and names [Ann, rc_item_you]. Entries with empty keys are dropped from both lists.
        for (Map<String, String> map : groupMemberChangedNotifyMessage.getTargetUsers()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String id = entry.getKey();
                if (!TextUtils.isEmpty(id)) {
                    idList.add(id);
                    String name = id.equals(IMTask.IMKitApi.getCurrentUserId()) ? (activity == null ? context : activity).getString(io.rong.imkit.R.string.rc_item_you) : entry.getValue();
                    nameList.add(name);
                }
            }
        }

        switch (groupMemberChangedNotifyMessage.getActionType()) {
            case ACTION_UNSUPPORT: {
                // Nothing is built, so the text stays empty and bind hides the row.
                break;
            }
            case ACTION_INVITE: {
                String operatorName;
                // CUSTOM groups show "operator invited others". Other group types show a welcome
                // that names only the first target.
                if (groupMemberChangedNotifyMessage.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                    String operatorId = groupMemberChangedNotifyMessage.getOperatorId();
                    // The default operator is the message's operator name plus a trailing space,
                    // so it is never empty here even if the name is null. It is replaced only when
                    // extra holds a JoinInfo.
                    String operator = groupMemberChangedNotifyMessage.getOperatorName() + " ";
                    if (!TextUtils.isEmpty(groupMemberChangedNotifyMessage.getExtra())) {
                        Gson gson = new Gson();
                        JoinInfo joinInfo = gson.fromJson(groupMemberChangedNotifyMessage.getExtra(), JoinInfo.class);
                        // With join info, the operator id and name come from JoinInfo through the
                        // database lookup. The callback posts a UserInfo later on the UI thread
                        // when the name and portrait are both present.
                        operatorId = joinInfo.getOperatorId();
                        operator = GroupTask.getInstance().getStaffDisplayNameInGroupFromDb(groupMemberChangedNotifyMessage.getGroupId(), operatorId, new SimpleResultCallback<UserBasicInfo>() {
                            @Override
                            public void onSuccessOnUiThread(UserBasicInfo res) {
                                if (res != null && res.getName() != null && res.getPortraitUrl() != null) {
                                    EventBus.getDefault().post(new UserInfo(joinInfo.getOperatorId(), res.getName(), Uri.parse(res.getPortraitUrl())));
                                }
                            }
                        });
                    }
                    // This fallback can only be reached on the join-info path. If the lookup gave
                    // an empty name and RongUserInfoManager has no cached entry either, operator
                    // stays empty.
                    if (TextUtils.isEmpty(operator)) {
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(operatorId);
                        if (userInfo != null) {
                            operator = userInfo.getName();
                        }
                    }

                    // The current user as operator always shows as rc_item_you, overriding any
                    // looked-up name.
                    operator = operatorId.equals(IMTask.IMKitApi.getCurrentUserId()) ? (activity == null ? context : activity).getString(io.rong.imkit.R.string.rc_item_you) : operator;
                    // Target names are joined with rce_group_member_split. For example, [Ann, Bob]
                    // becomes Ann, then the separator, then Bob.
                    String others = TextUtils.join((activity == null ? context : activity).getString(R.string.rce_group_member_split), nameList);
                    spannable = new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rc_item_invitation), operator, others));
                } else {

                    // Only the first target is used. If it is the current user, the welcome-you
                    // text with the group name is shown; otherwise the first target's cached
                    // display name and the group name. With no targets the text is empty.
                    if (idList.size() > 0 && nameList.size() > 0) {
                        operatorName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupMemberChangedNotifyMessage.getGroupId(), idList.get(0), nameList.get(0));
                        String groupName = groupMemberChangedNotifyMessage.getGroupName();
                        spannable = idList.get(0).equals(IMTask.IMKitApi.getCurrentUserId()) ? new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rce_group_department_add_welcome_you), groupName)) : new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rce_group_department_add_welcome), operatorName, groupName));
                    } else {
                        spannable = new SpannableString("");
                    }
                }
                break;
            }
            case ACTION_KICK: {
                String operator;
                // The operator shows as rc_item_you when it is the current user, otherwise as its
                // cached display name.
                if (groupMemberChangedNotifyMessage.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                    operator = (activity == null ? context : activity).getString(io.rong.imkit.R.string.rc_item_you);
                } else {
                    operator = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupMemberChangedNotifyMessage.getGroupId(), groupMemberChangedNotifyMessage.getOperatorId(), groupMemberChangedNotifyMessage.getOperatorName());
                }

                if (idList.contains(IMTask.IMKitApi.getCurrentUserId()) && idList.size() > 1) { //群管理员或群主踢人, 并且踢的人有自己时, 通知中只需要计算自己即可
                    // For example, ids [a, me, b] collapse to [me] and names to [rc_item_you],
                    // which sends control into the removed-self branch below.
                    idList.clear();
                    idList.add(IMTask.IMKitApi.getCurrentUserId());
                    nameList.clear();
                    nameList.add((activity == null ? context : activity).getString(io.rong.imkit.R.string.rc_item_you));
                }
                String name = TextUtils.join((activity == null ? context : activity).getString(R.string.rce_group_member_split), nameList);
                // Exactly one target, and it is the current user, selects the removed-self
                // wording. CUSTOM groups name the operator, padded on both sides in Chinese. Other
                // group types use fixed text with no names.
                if (idList.size() == 1 && IMTask.IMKitApi.getCurrentUserId().equals(idList.get(0))) {
                    if (groupMemberChangedNotifyMessage.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                        String operatorStr;
                        if (context.getResources().getConfiguration().locale.getLanguage().equals(ZH)) {
                            operatorStr = " " + operator + " ";
                        } else {
                            operatorStr = operator;
                        }
                        spannable = new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rc_item_remove_self), name, operatorStr));
                    } else {
                        spannable = new SpannableString((activity != null ? activity : context).getString(R.string.rce_group_remove_self_department));
                    }
                } else {
                    // In Chinese only a single name is padded with spaces; a joined list of
                    // several names is left as is.
                    if (nameList.size() == 1 && context.getResources().getConfiguration().locale.getLanguage().equals(ZH)) {
                        name = " " + name + " ";
                    }
                    String operatorStr;
                    // The operator gets a trailing space in Chinese only when it is someone else,
                    // so the rc_item_you string is never padded.
                    if (context.getResources().getConfiguration().locale.getLanguage().equals(ZH) && !groupMemberChangedNotifyMessage.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                        operatorStr = operator + " ";
                    } else {
                        operatorStr = operator;
                    }

                    // CUSTOM groups name both the operator and the removed members. Other group
                    // types name only the removed members.
                    if (groupMemberChangedNotifyMessage.getGroupType() == GroupInfo.GroupType.CUSTOM) {
                        spannable = new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rc_item_remove_group_member), operatorStr, name));
                    } else {
                        spannable = new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rce_group_remove_member_department), name));
                    }
                }
                break;
            }
            case ACTION_QUIT: {
                // The quitter comes from the operator fields and gets a trailing space in Chinese
                // before it is joined to rc_item_quit_groups.
                String quit = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupMemberChangedNotifyMessage.getGroupId(), groupMemberChangedNotifyMessage.getOperatorId(), groupMemberChangedNotifyMessage.getOperatorName());

                if (context.getResources().getConfiguration().locale.getLanguage().equals(ZH)) {
                    quit = quit + " ";
                }
                // Only the first target id is checked, against RongIM's current user id. A match
                // gives the self-quit text with no name. A null or empty list, or an empty first
                // id, leaves the text empty.
                if (groupMemberChangedNotifyMessage.getTargetUserIds() != null && groupMemberChangedNotifyMessage.getTargetUserIds().size() > 0) {
                    String id = groupMemberChangedNotifyMessage.getTargetUserIds().get(0);
                    if (!TextUtils.isEmpty(id)) {
                        if (id.equals(RongIM.getInstance().getCurrentUserId())) {
                            spannable = new SpannableString((activity != null ? activity : context).getString(R.string.rc_item_quit_groups_self));
                        } else {
                            spannable = new SpannableString(quit + ((activity != null ? activity : context).getString(R.string.rc_item_quit_groups)));
                        }
                    }
                }
                break;
            }
            case ACTION_JOIN: {
                String extra = groupMemberChangedNotifyMessage.getExtra();
                // Without extra, the cached display name of the operator is simply followed by
                // rc_item_join_group.
                if (TextUtils.isEmpty(extra)) {
                    String joinName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupMemberChangedNotifyMessage.getGroupId(), groupMemberChangedNotifyMessage.getOperatorId(), groupMemberChangedNotifyMessage.getOperatorName());
                    spannable = new SpannableString(joinName + ((activity != null ? activity : context).getString(R.string.rc_item_join_group)));

                } else {
                    Gson gson = new Gson();
                    // With extra there are two people: joinName is the message's operator, and
                    // sharedName is the JoinInfo operator. Each becomes rce_group_you when it
                    // matches CacheTask's user id. Both then fill rce_join_group_item_text in that
                    // order.
                    JoinInfo joinInfo = gson.fromJson(extra, JoinInfo.class);
                    String joinName;
                    if (CacheTask.getInstance().getUserId().equals(groupMemberChangedNotifyMessage.getOperatorId())) {
                        joinName = (activity == null ? context : activity).getString(R.string.rce_group_you);
                    } else {
                        joinName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupMemberChangedNotifyMessage.getGroupId(), groupMemberChangedNotifyMessage.getOperatorId(), groupMemberChangedNotifyMessage.getOperatorName());
                    }
                    String sharedName;
                    if (CacheTask.getInstance().getUserId().equals(joinInfo.getOperatorId())) {
                        sharedName = (activity == null ? context : activity).getString(R.string.rce_group_you);
                    } else {
                        sharedName = GroupTask.getInstance().getStaffDisplayNameInGroupFromDb(groupMemberChangedNotifyMessage.getGroupId(), joinInfo.getOperatorId(), new SimpleResultCallback<UserBasicInfo>() {
                            @Override
                            public void onSuccessOnUiThread(UserBasicInfo res) {
                                if (res != null && res.getName() != null && res.getPortraitUrl() != null) {
                                    EventBus.getDefault().post(new UserInfo(joinInfo.getOperatorId(), res.getName(), Uri.parse(res.getPortraitUrl())));
                                }
                            }
                        });
                        // If no display name is found, the name from the group member record is
                        // tried. Any exception there is logged, and sharedName keeps the empty
                        // value from the lookup.
                        if (TextUtils.isEmpty(sharedName)) {
                            try {
                                sharedName = GroupTask.getInstance().getGroupMemberFromDb(groupMemberChangedNotifyMessage.getGroupId(), joinInfo.getOperatorId()).getName();
                            } catch (Exception e) {
                                RongLog.e("MessageItemProvider", "错误异常" + e);
                            }
                        }

                    }
                    // Logged at error level on every join notice that carries extra.
                    RongLog.e(TAG, "joinName" + joinName + "   sharedName :" + sharedName);
                    spannable = new SpannableString(String.format((activity != null ? activity : context).getString(R.string.rce_join_group_item_text), joinName, sharedName));

                }

                break;
            }
            default: {
                // Action types without a case show the generic unknown-message text and are logged
                // by name.
                spannable = new SpannableString((activity != null ? activity : context).getString(R.string.rc_message_unknown));
                RongLog.e(TAG, "not support action " + groupMemberChangedNotifyMessage.getActionType().name());
                break;
            }
        }
        return spannable;
    }

}
