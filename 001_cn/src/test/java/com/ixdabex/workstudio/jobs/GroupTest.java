package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.group.ChangeGroupNameActivity;
import cn.rongcloud.group.GroupManagementActivity;
import cn.rongcloud.group.GroupNoticeActivity;
import cn.rongcloud.group.GroupNoticeEditActivity;
import cn.rongcloud.group.search.activities.GroupMemberListEditActivity;
import cn.rongcloud.group.search.activities.GroupTransferManagerActivity;
import cn.rongcloud.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.group.UpdateGroupAliasActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatAddActivity;
import com.ixdabex.workstudio.activity.CreateGroupInfoActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import jp.wasabeef.richeditor.RichEditor;
import stubs.server.StandInServer;

/**
 * Apply for a new group and have it approved, then find it; a group from a private chat's picker (its search), and
 * the loading dialog of a position ticked there closing when its staff lookup fails;
 * a group's name, notice, members (remove, invite), alias, join verification and owner transfer; another member's
 * screen following the owner's changes, and a member's open chat following the owner's 全员禁言.
 */
public class GroupTest extends ContactsJobBase {

    @Test
    public void applyForGroupApproveAndFindIt() {
        // Contacts tab, header shortcut, create group: the path to the group creation picker.
        HomeActivity home = signIn(USER, PASSWORD);
        tab(home, TAB_CONTACTS);
        home.findViewById(R.id.image_heard_4).performClick();
        AddFragmentActivity shortcuts = follow(AddFragmentActivity.class);
        shortcuts.findViewById(R.id.create_group).performClick();
        CreateGroupChatActivity pick = follow(CreateGroupChatActivity.class);
        // Two picked staff plus the creator make the three members shown later in the search
        // result.
        pickStaff(pick, "李四");
        pickStaff(pick, "王五");
        pick.findViewById(R.id.confirm).performClick();
        CreateGroupInfoActivity info = follow(CreateGroupInfoActivity.class);
        // The name and reason fields are typed only after the info screen's loading dialog closes.
        waitFor("the members loaded", () -> !info.loadingDialog.isShowing());
        type(info, R.id.editGroupName, "周报小组");
        type(info, R.id.reasonForApplying, "每周同步进度");
        info.findViewById(R.id.bt_create_group).performClick();
        waitToast("邀请成功");

        // The application is approved from the group applications page; the dialog takes a reason
        // before submit.
        NoContentActivity examine = openGroupApplications(home, "周报小组");
        tapText(examine, "同意");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.group_dialog_content)).setText("同意");
        tapInDialog(R.id.dialog_submit);
        waitText(examine, "审批通过");

        // "(3）" keeps its full-width closing parenthesis as the list shows it, and 3 counts the
        // creator and the two picked staff.
        waitText(searchContacts(home, "周报"), "周报小组(3）");
    }

    @Test
    public void groupFromPrivateChatWithPickerSearch() {
        // The detail screen of the private chat with the message "拉个群吧" starts the group from that
        // chat.
        PrivateChatDetailActivity detail = openPrivateChatDetail(signIn(USER, PASSWORD), "拉个群吧");
        SimpleContactMultiPickActivity pick = openPickerSearch(detail);
        type(pick, R.id.search_bar, "王五");
        tapText(pick, "王五");
        // The counter confirms exactly one contact is picked before confirming.
        waitText(pick, "已选择1个联系人");
        pick.findViewById(R.id.zz_common_pick_confirm).performClick();
        // Returning to the detail screen from the picker leads on to the group info screen.
        returnTo(detail, pick);
        SetGroupInfoActivity info = follow(SetGroupInfoActivity.class);
        waitFor("the members loaded", () -> !info.loadingDialog.isShowing());
        type(info, R.id.editGroupName, "三人小组");
        type(info, R.id.reasonForApplying, "讨论接口");
        info.findViewById(R.id.bt_create_group).performClick();
        // This path ends with the "申请成功" toast rather than the "邀请成功" of the contacts path.
        waitToast("申请成功");
    }

    @Test
    public void pickerPositionLookupFailingClosesTheLoadingDialog() throws Exception {
        SimpleContactMultiPickActivity pick = openPickerSearch(
                openPrivateChatDetail(signIn(USER, PASSWORD), "拉个群吧"));
        type(pick, R.id.search_bar, "工程师");
        // The search shows the position "工程师" with its two staff before the server is stopped.
        waitText(pick, "工程师(2人)");
        // The port is saved so the server can come back where the app expects it.
        int port = StandInServer.port();
        StandInServer.stop();
        try {
            tapText(pick, "工程师(2人)");
            // The tap must open a ProgressDialog, and with no server the staff lookup fails, after
            // which the dialog must close.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ProgressDialog);
            waitFor("the loading dialog closed", () -> !loading.isShowing());
        } finally {
            // Restarting in finally brings the server back even when an assertion above fails.
            StandInServer.start(port);
        }
    }

    /** A private chat's detail → add member: the picker with its search open. */
    private SimpleContactMultiPickActivity openPickerSearch(PrivateChatDetailActivity detail) {
        // Add member opens the multi-pick picker.
        detail.findViewById(R.id.liv_add_member).performClick();
        SimpleContactMultiPickActivity pick = follow(SimpleContactMultiPickActivity.class);
        pick.findViewById(R.id.searchImageView).performClick();
        // Runs the work posted by the search click so the search bar is ready before a test types
        // into it.
        idle();
        return pick;
    }

    @Test
    public void manageGroup() {
        HomeActivity home = signIn(USER, PASSWORD);
        GroupChatDetailActivity detail = openProjectGroupDetail(home);
        // Rename: typed, saved from the nav option, and read back on the detail screen.
        detail.findViewById(R.id.groupName).performClick();
        ChangeGroupNameActivity rename = follow(ChangeGroupNameActivity.class);
        type(rename, R.id.changeGroupName, "项目攻关群");
        rename.findViewById(R.id.tv_custom_nav_option).performClick();
        returnTo(detail, rename);
        waitText(detail, "项目攻关群");

        detail.findViewById(R.id.itv_group_announcement).performClick();
        GroupNoticeActivity notice = follow(GroupNoticeActivity.class);
        RichEditor content = notice.findViewById(R.id.rce_group_notice_content);
        // The seeded notice must load before it is re-edited.
        waitFor("the notice", () -> "本周五前提交周报。".equals(content.getHtml()));
        notice.findViewById(R.id.btn_group_notice_reedit).performClick();
        GroupNoticeEditActivity edit = follow(GroupNoticeEditActivity.class);
        ((RichEditor) edit.findViewById(R.id.text)).setHtml("下周一上午十点开会");
        // The title view saves the notice; its confirm prompt must be accepted.
        edit.findViewById(R.id.tv_nav_mid_title).performClick();
        tapInDialog(R.id.zz_common_prompt_ok);
        returnTo(notice, edit);
        // The notice is reopened from the detail screen to read the saved text from a fresh
        // screen.
        detail.findViewById(R.id.itv_group_announcement).performClick();
        GroupNoticeActivity notice2 = follow(GroupNoticeActivity.class);
        RichEditor content2 = notice2.findViewById(R.id.rce_group_notice_content);
        waitFor("the new notice", () -> "下周一上午十点开会".equals(content2.getHtml()));

        detail.findViewById(R.id.moreGroupMember).performClick();
        GroupMemberListEditActivity members = follow(GroupMemberListEditActivity.class);
        waitText(members, "王五");

        // The alias is typed, saved from the nav option and then shown on the detail screen.
        detail.findViewById(R.id.myGroupAlias).performClick();
        UpdateGroupAliasActivity alias = follow(UpdateGroupAliasActivity.class);
        type(alias, R.id.updateGroupAlias, "张总");
        alias.findViewById(R.id.tv_custom_nav_option).performClick();
        returnTo(detail, alias);
        waitText(detail, "张总");

        // 王五 removed, 赵六 invited
        waitText(detail, "群成员(3)");
        ViewGroup row = detail.findViewById(R.id.groupMemberContainer);
        // The row's last child opens the member list in removal mode.
        row.getChildAt(row.getChildCount() - 1).performClick();
        GroupMemberListEditActivity remove = follow(GroupMemberListEditActivity.class);
        tapText(remove, "王五");
        remove.findViewById(R.id.tag_delete_container).performClick();
        tapInDialog(R.id.zz_common_prompt_ok);
        returnTo(detail, remove);
        waitText(detail, "群成员(2)");
        // The row is rebuilt after the removal; waiting for more than one child keeps childCount -
        // 2 at 0 or above, so with two children the invite view is index 0.
        waitFor("the member row redrawn", () -> row.getChildCount() > 1);
        row.getChildAt(row.getChildCount() - 2).performClick();
        // The child before the last opens the invite screen, which is followed as an action rather
        // than by class.
        CreateGroupChatAddActivity invite = followAction(CreateGroupChatAddActivity.class);
        type(invite, R.id.edit, "赵六");
        invite.findViewById(R.id.search_text).performClick();
        tapText(invite, "赵六");
        invite.findViewById(R.id.confirm).performClick();
        waitToast("邀请成功");

        // join verification on, then the group handed over to 李四
        detail.findViewById(R.id.layoutGroupManagement).performClick();
        GroupManagementActivity manage = follow(GroupManagementActivity.class);
        // The switch is looked up in the parent of the "入群验证" label.
        CompoundButton verify = findFirst((View) waitText(manage, "入群验证").getParent(), CompoundButton.class);
        verify.performClick();
        // The wait and idle let the verification request answer; the switch must stay on and no
        // "操作失败" toast may show.
        sleep(500);
        idle();
        assertTrue("join verification stays on", verify.isChecked());
        assertNotEquals("操作失败", lastToast());
        // Ownership is handed to 李四 from the same management screen.
        tapText(manage, "转让群主");
        GroupTransferManagerActivity transfer = follow(GroupTransferManagerActivity.class);
        tapText(transfer, "李四");
        tapInDialog(R.id.zz_common_prompt_ok);
        waitToast("转让成功");
        returnTo(manage, transfer);
        // After the transfer the management screen closes for the former owner.
        waitFor("the management screen closed for the former owner", manage::isFinishing);
    }

    @Test
    public void memberFollowsOwnersChanges() throws Exception {
        // 张三 has handed the group to 李四; 李四, on the owner's own client, renames it and hands it back
        asUser("u001", "PUT", "/api/groups/g001/transfer_manager", "{\"id\":\"u002\"}");
        HomeActivity home = signIn(USER, PASSWORD);
        GroupChatDetailActivity detail = openProjectGroupDetail(home);
        View management = detail.findViewById(R.id.layoutGroupManagement);
        // A member sees no group management entry.
        assertFalse(management.isShown());
        // 李四's rename is made on the server; the open detail screen must follow it.
        asUser("u002", "PUT", "/api/groups/g001/name", "{\"name\":\"项目攻关群\"}");
        waitText(detail, "项目攻关群");
        asUser("u002", "PUT", "/api/groups/g001/transfer_manager", "{\"id\":\"u001\"}");
        // Once the group is handed back, the management entry shows again.
        waitFor("张三 manages the group again", management::isShown);
    }

    @Test
    public void memberChatFollowsAllMute() throws Exception {
        // Signs in as lisi, a member, to watch the owner's change.
        HomeActivity home = signIn("lisi", PASSWORD);
        // The search result label keeps its full-width closing parenthesis as the list shows it.
        tapText(searchContacts(home, "项目"), "项目讨论群(3）");
        ChatActivity chat = follow(ChatActivity.class);
        View mask = chat.findViewById(R.id.maskView);
        // Before the mute the mask over the input bar is hidden.
        assertFalse(mask.isShown());
        // 张三, the owner, turns 全员禁言 on from his own client
        asUser("u001", "POST", "/api/groups/g001/gag/set_all_mute", "{\"mute_status\":1}");
        // The chat shows the notice text first, then the mask covers the input bar.
        waitText(chat, "已开启全员禁言");
        waitFor("the mask over the input bar", mask::isShown);
    }

    private void pickStaff(CreateGroupChatActivity pick, String name) {
        // Each name is typed, searched and tapped in turn; the next call searches again from the
        // same field.
        type(pick, R.id.edit, name);
        pick.findViewById(R.id.search_text).performClick();
        tapText(pick, name);
    }
}
