package com.ixdabex.workstudio.jobs;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.rongcloud.rce.kit.qrcode.barcodescanner.CaptureActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.group.JoinGroupStatusActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/**
 * Job 14: joining a group by its scanned code (the members are told who shared it) and by an accepted invitation;
 * the scan reads a real picture (graphics mode NATIVE).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJoinTest extends ContactsJobBase {

    @Test
    public void joinByScannedCodeNamesWhoSharedIt() {
        HomeActivity home = signIn("zhaoliu", PASSWORD);
        home.findViewById(R.id.image_heard_3).performClick();
        pickQrPicture(follow(CaptureActivity.class), QRCodeManager.encodeGroupAction("g001", "u001"));
        JoinGroupStatusActivity join = follow(JoinGroupStatusActivity.class);
        waitFor("the join button", () -> join.findViewById(R.id.rce_join_status).isEnabled());
        join.findViewById(R.id.rce_join_status).performClick();
        waitText(follow(ChatActivity.class), "你 通过 张三 的分享加入了群组");
    }

    @Test
    public void acceptedInvitationIsToldInTheGroupChat() throws Exception {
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
}
