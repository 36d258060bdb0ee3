/*
 * Checks chat rules from the home screen: the mentions list follows only a group's latest message,
 * and a burn-after-reading message offers no quote and cannot be forwarded. A row from the
 * approval robot opens the approval list. A reply to a sender who is neither staff nor friend is
 * held with a tip. groupMessage sends group texts as u003 with mention info, and longPressOptions
 * reads the entries of a message's long-press menu.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.group.GroupJoinApprovalListActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imkit.widget.MoreActionLayout;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Rules the conversation jobs rest on: the "@我的" list, what can be quoted and forwarded, the approval robot's row, a
 * message to one neither staff nor friend.
 */
public class ChatRulesTest extends ChatJobBase {

    @Test
    public void mentioningMeListKeepsGroupsWhoseLatestMessageMentionsMe() {
        HomeActivity home = home();
        tab(home, TAB_MESSAGE);
        // The fifth of the message tab's conversation lists is the one counted as the mentions
        // list here.
        androidx.recyclerview.widget.RecyclerView mentions = conversationLists(home).get(4);
        receive("u003", Conversation.ConversationType.GROUP, "g001", "普通消息");
        // A plain group message, with no mention info, adds no row.
        assertEquals(0, mentions.getAdapter().getItemCount());

        groupMessage(MentionedInfo.MentionedType.ALL, null, "@所有人 明早九点开会");
        waitFor("mentions all", () -> mentions.getAdapter().getItemCount() == 1);

        groupMessage(MentionedInfo.MentionedType.PART, "u002", "@李四 你来主持");
        // The group's newest message mentions only u002 and not the viewer, so the row drops out
        // even though an earlier message mentioned everyone.
        waitFor("mentions someone else", () -> mentions.getAdapter().getItemCount() == 0);
    }

    private void groupMessage(MentionedInfo.MentionedType type, String who, String text) {
        TextMessage message = TextMessage.obtain(text);
        // For ALL no user list is given (null); for PART the list holds just the one id.
        message.setMentionedInfo(new MentionedInfo(type, who == null ? null : java.util.Collections.singletonList(who), null));
        RongIMClient.sendAs("u003", Message.obtain("g001", Conversation.ConversationType.GROUP, message));
        // The main looper runs, so the conversation lists take the message in before the count is
        // checked.
        idle();
    }

    @Test
    public void burnMessagesAreNeitherQuotedNorForwarded() {
        HomeActivity home = home();
        TextMessage burn = TextMessage.obtain("看完就删");
        // The message is marked as destruct with a time of 60, so the chat treats it as
        // burn-after-reading.
        burn.setDestruct(true);
        burn.setDestructTime(60);
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, burn));
        idle();
        ChatActivity chat = openChat(home, "李四");
        List<String> options = longPressOptions(chat, "看完就删");
        assertFalse(options.contains("引用"));

        choose("多选");
        // The first child of the multi-select bar opens the forwarding choices; the one-by-one
        // entry must be refused with the toast.
        findFirst(root(chat), MoreActionLayout.class).getChildAt(0).performClick();
        idle();
        tapText(root(ShadowDialog.getLatestDialog()), "逐条转发");
        assertEquals("该消息不支持转发", lastToast());
    }

    @Test
    public void approvalRobotRowOpensTheApprovalList() {
        HomeActivity home = home();
        receive("robot_group_approval", Conversation.ConversationType.PRIVATE, "u001", "有新的入群申请");
        tab(home, TAB_MESSAGE);
        androidx.recyclerview.widget.RecyclerView list = conversationLists(home).get(0);
        // The robot's message is the only conversation, so its row is the list's first child.
        waitFor("robot row", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        open(GroupJoinApprovalListActivity.class);
    }

    @Test
    public void aMessageToOneNeitherStaffNorFriendIsHeldWithATip() {
        HomeActivity home = home();
        receive("taskType_car", Conversation.ConversationType.PRIVATE, "u001", "车辆已派出");
        ChatActivity chat = openChat(home, "车辆系统");
        send(chat, "收到");
        // The conversation would otherwise stay in the IM store, and a later test would list it.
        waitText(root(chat), "对方不是你的好友，请先添加好友");
        // The IM store outlives the test: the conversation goes, so that no later test lists it.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "taskType_car", null);
    }

    /** Long-presses a message and returns the menu's entries (the menu stays open). */
    private List<String> longPressOptions(ChatActivity chat, String text) {
        longPressText(root(chat), text);
        // The menu is the dialog shown last, and its entries are read from the first ListView in
        // it.
        android.widget.ListView list = findFirst(root(ShadowDialog.getLatestDialog()), android.widget.ListView.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }
}
