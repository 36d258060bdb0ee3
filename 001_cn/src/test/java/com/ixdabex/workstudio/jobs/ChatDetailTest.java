/*
 * Drives the kit's chat detail screens through ChatJobBase's screen stack. Each test signs in with
 * home(), seeds conversations with receive, opens a chat from the message tab and then its detail
 * screen through the chat's option button. Switches are flipped with toggle. Each back() pops the
 * screen the matching open() pushed, so two backs return to the home screen, whose conversation
 * list is then checked for the pinned or muted state. open() must follow the click that starts its
 * activity.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.PublicServiceChatDetailActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imlib.model.Conversation;

/** Chat details of a one-to-one chat (top, do-not-disturb, clear history), a group and a public service. */
public class ChatDetailTest extends ChatJobBase {

    @Test
    public void privateDetailsTopMuteClear() {
        HomeActivity home = home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "明天出差");
        // The group message arrives after lisi's, so it is newer; finding lisi on top later shows
        // the pin took effect, not recency.
        receive("u003", Conversation.ConversationType.GROUP, "g001", "收到");
        ChatActivity chat = openChat(home, "李四");
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = open(PrivateChatDetailActivity.class);
        waitText(root(detail), "李四");

        toggle(detail, R.id.setChatTop);
        toggle(detail, R.id.setChatNotifyState);
        detail.findViewById(R.id.clearChatMessage).performClick();
        // Confirms the clear-history prompt; idle() lets the deletion finish before the detail
        // screen closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.zz_common_prompt_ok).performClick();
        idle();
        // This back() closes the detail screen and resumes the chat, so the next wait reads the
        // chat's own views.
        back();
        waitFor("history cleared", () -> findText(root(chat), "明天出差") == null);
        back();

        // The list shows lisi's chat on top, though the group's message is newer, with the do-not-disturb mark.
        RecyclerView list = conversationLists(home).get(0);
        // Waits rather than asserts, since the list refreshes after the home screen resumes.
        waitFor("lisi on top", () -> "李四".equals(titles(list).get(0)));
        View row = row(list, "李四");
        assertEquals(View.VISIBLE, row.findViewById(io.rong.imkit.R.id.zz_imkit_conv_no_disturb).getVisibility());
    }

    @Test
    public void groupAndPublicServiceDetails() {
        HomeActivity home = home();
        receive("u003", Conversation.ConversationType.GROUP, "g001", "周会改期");
        receive("ps001", Conversation.ConversationType.APP_PUBLIC_SERVICE, "u001", "系统维护通知");
        ChatActivity group = openChat(home, "项目讨论群");
        group.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity groupDetail = open(GroupChatDetailActivity.class);
        waitText(root(groupDetail), "群成员(3)");
        toggle(groupDetail, R.id.setChatNotifyState);
        back();
        back();
        // Re-reads the list and row inside each check, because rows can be rebound while the list
        // refreshes.
        waitFor("group muted", () -> row(conversationLists(home).get(0), "项目讨论群")
                .findViewById(io.rong.imkit.R.id.zz_imkit_conv_no_disturb).getVisibility() == View.VISIBLE);

        ChatActivity service = openChat(home, "公告助手");
        waitText(root(service), "公告列表");
        service.findViewById(R.id.imgbtn_chat_option).performClick();
        PublicServiceChatDetailActivity serviceDetail = open(PublicServiceChatDetailActivity.class);
        waitText(root(serviceDetail), "公告助手");
        waitText(root(serviceDetail), "公司公告与通知");
        toggle(serviceDetail, R.id.setChatTop);
        back();
        back();
        waitFor("service on top", () -> "公告助手".equals(titles(conversationLists(home).get(0)).get(0)));
    }

    /** Flips the switch of a settings row. */
    private void toggle(android.app.Activity activity, int rowId) {
        // The switch is the first CompoundButton inside the settings row, found depth first.
        CompoundButton button = findFirst(activity.findViewById(rowId), CompoundButton.class);
        // Keeping the prior state lets the check work from either start: unchecked before must be
        // checked after, and the reverse.
        boolean was = button.isChecked();
        button.performClick();
        idle();
        assertEquals(!was, button.isChecked());
    }
}
