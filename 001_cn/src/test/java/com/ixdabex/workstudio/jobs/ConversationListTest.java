/*
 * Seeds three incoming messages: a private one, a group one that mentions the user, and a
 * public-service notice. It then checks the message tab's lists, unread counts and corner mark.
 * lists.get(0) is the combined list, and lists 1 to 4 follow the labels above them. Reading a
 * conversation from list 1 must clear its unread in list 0 and lower the corner mark. unread
 * returns a row's badge text, or an empty string when the badge is hidden.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The message tab's lists by kind, unread counts, and reading a conversation from the list. */
public class ConversationListTest extends ChatJobBase {

    @Test
    public void listsByKindWithUnreadCounts() {
        HomeActivity home = home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "周报发了吗");
        TextMessage mention = TextMessage.obtain("@张三 看一下方案");
        // The mention is of PART type and names u001. The group conversation therefore also
        // belongs in the mentioning-me list.
        mention.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, Collections.singletonList("u001"), null));
        RongIMClient.sendAs("u003", Message.obtain("g001", Conversation.ConversationType.GROUP, mention));
        receive("ps001", Conversation.ConversationType.APP_PUBLIC_SERVICE, "u001", "今晚系统升级");
        tab(home, TAB_MESSAGE);

        List<RecyclerView> lists = conversationLists(home);
        waitFor("three conversations", () -> lists.get(0).getChildCount() == 3);
        waitFor("titles", () -> titles(lists.get(0)).containsAll(Arrays.asList("李四", "项目讨论群", "公告助手")));
        // 李四's row shows 1 for its single message. The corner mark of 3 adds one unread from each
        // of the three conversations.
        assertEquals("unread count", "1", unread(row(lists.get(0), "李四")));
        assertEquals("3", cornerMark(home, TAB_MESSAGE));

        // The labels above the lists: private, group, app notices, mentioning me.
        List<TextView> labels = all(home.findViewById(R.id.head_recycler), TextView.class);
        String[][] expected = {{"李四"}, {"项目讨论群"}, {"公告助手"}, {"项目讨论群"}};
        // labels index 0 is skipped. Labels 1 to 4 are matched to lists 1 to 4 and to expected[i -
        // 1]; for example, i = 4 clicks the mention label and expects only 项目讨论群.
        for (int i = 1; i <= 4; i++) {
            ((View) labels.get(i).getParent()).performClick();
            idle();
            assertEquals(labels.get(i).getText().toString(), Arrays.asList(expected[i - 1]), titles(lists.get(i)));
        }

        // Reading a conversation clears its unread count.
        row(lists.get(1), "李四").performClick();
        ChatActivity chat = open(ChatActivity.class);
        waitText(root(chat), "周报发了吗");
        back();
        // After back, 李四's badge is hidden, so unread returns an empty string, and the corner mark
        // drops from 3 to 2.
        waitFor("李四 read", () -> unread(row(lists.get(0), "李四")).isEmpty());
        waitFor("corner mark 2", () -> "2".equals(cornerMark(home, TAB_MESSAGE)));
    }

    private static String unread(View row) {
        TextView count = row.findViewById(io.rong.imkit.R.id.zz_imkit_conv_unread);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }
}
