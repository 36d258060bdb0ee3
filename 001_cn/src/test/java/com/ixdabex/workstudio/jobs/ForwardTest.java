/*
 * Drives forwarding from a chat's multi-select. Messages are marked, the first more-action button
 * offers one-by-one or combined forwarding, a target is chosen in the forward screen or in its
 * colleague picker, and the send is confirmed in a dialog. forward runs this for two messages to
 * the project group. The tests then open the target chats and count what arrived. The second test
 * checks that cancelling the confirm dialog and changing the pick sends the message to the
 * colleague picked last.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardSelectContactActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imkit.widget.MoreActionLayout;
import io.rong.imlib.model.Conversation;

/** Messages chosen in a chat and forwarded one by one and combined to a group, and to a colleague picked from the organization. */
public class ForwardTest extends ChatJobBase {

    @Test
    public void forwardStepByStepAndCombined() {
        HomeActivity home = home();
        receive("u003", Conversation.ConversationType.GROUP, "g001", "群公告稍后发");
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "会议室A301");
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "下午两点");
        ChatActivity chat = openChat(home, "李四");

        forward(chat, "逐条转发");
        back();
        // A toast is asserted only after the one-by-one forward; none is checked after the
        // combined one.
        assertEquals("已发送", lastToast());

        forward(chat, "合并转发");
        back();

        // One by one to a colleague picked from the organization.
        longPressText(root(chat), "会议室A301");
        choose("多选");
        // The first child of the more-actions bar is used as the forward action, here and in
        // forward.
        findFirst(root(chat), MoreActionLayout.class).getChildAt(0).performClick();
        idle();
        tapText(root(ShadowDialog.getLatestDialog()), "逐条转发");
        ForwardActivity forward = open(ForwardActivity.class);
        tapText(root(forward), "创建新的聊天");
        ForwardSelectContactActivity picker = open(ForwardSelectContactActivity.class);
        // The picker is walked down the organization tree, one tap per level, to 王五 before
        // confirming.
        for (String step : new String[]{"组织架构", "研发部", "移动开发组", "王五"}) {
            tapText(root(picker), step);
        }
        tapText(root(picker), "确定");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        idle();
        back();
        back();

        // One more back leaves the chat with 李四, so the next chat is opened from the home screen.
        back();
        ChatActivity wangwu = openChat(home, "王五");
        waitText(root(wangwu), "会议室A301");
        back();
        ChatActivity group = openChat(home, "项目讨论群");
        // Each text must appear twice in the group, once for each of the two forwards sent there.
        // The forward to 王五 adds nothing to the group.
        waitFor("forwarded twice", () -> all(root(group), android.widget.TextView.class).stream()
                .filter(t -> "下午两点".contentEquals(t.getText())).count() == 2);
        assertEquals(2, all(root(group), android.widget.TextView.class).stream()
                .filter(t -> "会议室A301".contentEquals(t.getText())).count());
    }

    /** A colleague picked, the send put off and the pick changed: the message goes to the one picked last. */
    @Test
    public void forwardToTheColleaguePickedLast() {
        HomeActivity home = home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "会议室A301");
        ChatActivity chat = openChat(home, "李四");
        longPressText(root(chat), "会议室A301");
        choose("多选");
        findFirst(root(chat), MoreActionLayout.class).getChildAt(0).performClick();
        idle();
        tapText(root(ShadowDialog.getLatestDialog()), "逐条转发");
        tapText(root(open(ForwardActivity.class)), "创建新的聊天");
        ForwardSelectContactActivity picker = open(ForwardSelectContactActivity.class);
        for (String step : new String[]{"组织架构", "研发部", "移动开发组", "王五", "确定"}) {
            tapText(root(picker), step);
        }
        // Cancel leaves the picker open with 王五 still picked. Tapping 王五 again unpicks him and 孙七
        // is added, so the confirmed send goes only to 孙七.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        for (String step : new String[]{"王五", "孙七", "确定"}) {
            tapText(root(picker), step);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        idle();
        back();
        back();
        back();
        waitText(root(openChat(home, "孙七")), "会议室A301");
    }

    /** Multi-selects lisi's two messages, taps forward, picks the way and sends them to the group. */
    private void forward(ChatActivity chat, String way) {
        // A long press on 会议室A301 and 多选 mark the first message. The tap on 下午两点 adds the second,
        // so both are forwarded in the chosen way.
        longPressText(root(chat), "会议室A301");
        choose("多选");
        tapText(root(chat), "下午两点");
        findFirst(root(chat), MoreActionLayout.class).getChildAt(0).performClick();
        idle();
        tapText(root(ShadowDialog.getLatestDialog()), way);
        ForwardActivity forward = open(ForwardActivity.class);
        tapText(root(forward), "项目讨论群");
        // The confirm dialog is the latest one shown after the group is tapped. Its send button
        // completes the forward.
        Dialog confirm = ShadowDialog.getLatestDialog();
        View send = confirm.findViewById(R.id.tv_send);
        send.performClick();
        idle();
    }
}
