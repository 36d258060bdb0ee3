package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatMentionActivity;
import cn.rongcloud.rce.kit.ui.chat.MessageZoomActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** A one-to-one chat: send and see texts, quote, zoom, delete and recall. */
public class ChatTest extends ChatJobBase {

    @Test
    public void textQuoteZoomDeleteRecall() {
        HomeActivity home = home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "周五的会改到几点？");
        ChatActivity chat = openChat(home, "李四");
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());

        send(chat, "下午三点");
        waitText(root(chat), "下午三点");
        // The sent text is stored in the private conversation with u002.
        assertEquals("sent to lisi", "下午三点", ((io.rong.message.TextMessage) latest(Conversation.ConversationType.PRIVATE, "u002").getContent()).getContent());

        // Quote lisi's question and answer it.
        longPressText(root(chat), "周五的会改到几点？");
        choose("引用");
        // The quote preview in the input bar names the quoted sender.
        waitText(root(chat), "李四: 周五的会改到几点？");
        send(chat, "在三楼");
        waitText(root(chat), "在三楼");
        waitText(root(chat), "李四 : *");

        // A tap on a text shows it enlarged.
        tapText(root(chat), "下午三点");
        MessageZoomActivity zoom = open(MessageZoomActivity.class);
        assertEquals("下午三点", ((TextView) zoom.findViewById(R.id.zoom_txt)).getText().toString());
        back();

        // Recall one's own message: both sides see the notice instead.
        longPressText(root(chat), "下午三点");
        choose("撤回");
        // The recalled text must be gone, not just followed by the notice.
        waitFor("recalled", () -> findText(root(chat), "下午三点") == null);
        waitText(root(chat), "你撤回了一条消息");

        // Lisi answers; delete that from one's own history.
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "好的收到");
        longPressText(root(chat), "好的收到");
        choose("删除");
        waitFor("deleted", () -> findText(root(chat), "好的收到") == null);
        back();
    }

    @Test
    public void groupMention() {
        HomeActivity home = home();
        receive("u003", Conversation.ConversationType.GROUP, "g001", "方案初稿好了");
        ChatActivity chat = openChat(home, "项目讨论群");
        waitText(root(chat), "方案初稿好了");

        // "@" in a group asks whom to mention.
        android.widget.EditText input = findFirst(root(chat), io.rong.imkit.conversation.extension.RongExtension.class).getInputEditText();
        // Typing "@" in a group opens the mention picker.
        input.getText().append("@");
        ChatMentionActivity mention = open(ChatMentionActivity.class);
        tapListRow(mention, "李四");
        back();
        // The picked name is inserted with a trailing space.
        assertEquals("@李四 ", input.getText().toString());
        input.getText().append("请看一下");
        tapText(root(chat), "发送");
        waitText(root(chat), "@李四 请看一下");
        Message sent = latest(Conversation.ConversationType.GROUP, "g001");
        // Only u002 is mentioned, by id.
        assertEquals(java.util.Collections.singletonList("u002"), sent.getContent().getMentionedInfo().getMentionedUserIdList());
    }

    /** Members invited into another group leave the open group chat's title as it is. */
    @Test
    public void otherGroupsChangeKeepsTheTitle() throws Exception {
        HomeActivity home = home();
        receive("u003", Conversation.ConversationType.GROUP, "g001", "方案初稿好了");
        ChatActivity chat = openChat(home, "项目讨论群");
        // The greedy ".*" keeps the last "id" in the answer: for {"result":{"id":"g9"}} it yields
        // "g9".
        String other = asUser("u002", "POST", "/api/groups", "{\"name\":\"周末聚餐\",\"member_ids\":[\"u001\",\"u003\"]}")
                .replaceAll("(?s).*\"id\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        asUser("u002", "POST", "/api/groups/" + other + "/invite", "{\"ids\":[\"u004\"]}");
        idle();
        // Run twice, so that what the first round posts also runs before the title is read.
        idle();
        // Another group's invite must not rename the open chat.
        assertEquals("项目讨论群", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
    }

    /** The latest message of a conversation in the IM client's store. */
}
