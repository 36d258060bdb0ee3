package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.rongcloud.group.GroupJoinApprovalListActivity;
import cn.rongcloud.rce.kit.qrcode.barcodescanner.CaptureActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.group.JoinGroupStatusActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/**
 * Joining a group by its scanned code (the members are told who shared it; the creator's code needs no
 * approval; a member's scan opens the chat), by an accepted invitation, and by a request the owner sees through the
 * approval robot (asked again after a deletion, the request shows as pending); the scan reads a real picture
 * (graphics mode NATIVE).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJoinTest extends ContactsJobBase {

    @Test
    public void joinByScannedCodeNamesWhoSharedIt() {
        // The code carries u001 as its sharer, so the notice names 张三.
        waitText(joinByZhangsansCode(), "你 通过 张三 的分享加入了群组");
    }

    @Test
    public void creatorsCodeJoinsAtOnceUnderJoinVerification() throws Exception {
        // 张三 created the group: the chat the app opens is that of a group 赵六 is now in (the notice of the test
        // before may still be in the IM store)
        asUser("u001", "PUT", "/api/groups/g001/permission", "{\"need_join_permit\":1}");
        // 3 members plus 赵六 gives 4.
        waitText(joinByZhangsansCode(), "(4)");
    }

    @Test
    public void memberScansTheGroupsCodeAndItsChatOpens() {
        // 李四 is in the group already: no join screen
        scanZhangsansCode("lisi");
        waitText(follow(ChatActivity.class), "项目讨论群");
    }

    @Test
    public void askingAgainAfterADeletedRequestShowsItPending() throws Exception {
        // join_info is a JSON text held as a string inside the body, so its quotes are escaped
        // once more.
        String join = new JSONObject().put("join_info", "{\"operator_id\":\"u002\",\"type\":\"SCANNER\"}").toString();
        asUser("u001", "PUT", "/api/groups/g001/permission", "{\"need_join_permit\":1}");
        asUser("u004", "POST", "/api/groups/g001/join", join);
        asUser("u001", "POST", "/api/groups/g001/approve_receiver/u004", "{\"approve_status\":5}");
        // The same request is sent a second time after the owner's call on the first.
        asUser("u004", "POST", "/api/groups/g001/join", join);
        scanZhangsansCode("zhaoliu");
        // The join screen shows the request as still pending.
        waitText(follow(JoinGroupStatusActivity.class), "已申请");
    }

    /** 赵六 scans the seed group's code that 张三 shared and joins; returns the chat the app opens. */
    private ChatActivity joinByZhangsansCode() {
        scanZhangsansCode("zhaoliu");
        JoinGroupStatusActivity join = follow(JoinGroupStatusActivity.class);
        // the button answers a tap only once the group has loaded
        waitText(join, "项目讨论群");
        join.findViewById(R.id.rce_join_status).performClick();
        return follow(ChatActivity.class);
    }

    /** The user signs in and scans the seed group's code that 张三 shared. */
    private void scanZhangsansCode(String login) {
        HomeActivity home = signIn(login, PASSWORD);
        home.findViewById(R.id.image_heard_3).performClick();
        // The code holds the group and the sharer's id, u001.
        pickQrPicture(follow(CaptureActivity.class), QRCodeManager.encodeGroupAction("g001", "u001"));
    }

    @Test
    public void acceptedInvitationIsToldInTheGroupChat() throws Exception {
        // The owner invites u004 through the server before 赵六 signs in, so the invitation is
        // waiting.
        asUser("u001", "POST", "/api/openapi/group/invite", "{\"groupId\":\"g001\",\"memberIds\":[\"u004\"]}");
        HomeActivity home = signIn("zhaoliu", PASSWORD);
        tab(home, TAB_ME);
        home.findViewById(R.id.group_add).performClick();
        NoContentActivity invitations = follow(NoContentActivity.class);
        tapText(invitations, "同意");
        waitToast("已同意");
        tab(home, TAB_MESSAGE);
        tapText(home, "项目讨论群");
        waitText(follow(ChatActivity.class), "赵六 加入了群组");
    }

    @Test
    public void approvalRobotNamesTheSharerAndItsListClearsTheUnread() throws Exception {
        // 张三, the owner, has the group's members on his device; 赵六 asks to join by 李四's code, and the robot
        // tells 张三, naming 李四
        HomeActivity home = signIn(USER, PASSWORD);
        // Waiting for the member count makes sure the members are on the device before the request
        // arrives.
        waitText(openProjectGroupDetail(home), "群成员(3)");
        String joinInfo = "{\"operator_id\":\"u002\",\"type\":\"SCANNER\"}";
        asUser("u001", "PUT", "/api/groups/g001/permission", "{\"need_join_permit\":1}");
        asUser("u004", "POST", "/api/groups/g001/join", new JSONObject().put("join_info", joinInfo).toString());
        tab(home, TAB_MESSAGE);
        String request = "李四 邀请 赵六 加入 项目讨论群";
        // The robot's row shows the request text with 李四 as the sharer.
        waitFor("the robot's unread", () -> unreadMark(home, request).isShown());
        tapText(home, request);
        GroupJoinApprovalListActivity approvals = follow(GroupJoinApprovalListActivity.class);
        waitText(approvals, "赵六 申请加入 项目讨论群");
        // The raw join_info JSON must never show in the list.
        assertNull("join_info is not shown as it is", findText(root(approvals), joinInfo));
        // Opening the approval list clears the robot row's unread mark.
        waitFor("the robot's unread cleared", () -> !unreadMark(home, "群审批助手").isShown());
        // a deleted request leaves the list
        tapText(approvals, "删除");
        waitFor("the request gone", () -> findText(root(approvals), "赵六 申请加入 项目讨论群") == null);
    }

    /** The unread mark of the conversation row that shows this text. */
    private TextView unreadMark(HomeActivity home, String text) {
        View row = waitText(home, text);
        // Walks up to the direct child of the RecyclerView, the whole row. Without such an
        // ancestor the cast fails at the top of the tree.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.zz_imkit_conv_unread);
    }
}
