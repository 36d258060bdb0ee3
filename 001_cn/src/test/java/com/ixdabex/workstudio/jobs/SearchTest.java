/*
 * Checks the app's search paths end to end after signing in. Messages are injected from u002 to
 * u001 with RongIMClient.sendAs before searching, so the message counts are fixed by what each
 * test sends. Each hit is followed into the screen it opens; the tests then type a new keyword,
 * rotate the screen, pull to refresh before searching, and search inside one conversation.
 */
package com.ixdabex.workstudio.jobs;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import cn.rongcloud.group.ConversationMessageSearchActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.ContactsListActivity;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.fragment.TestFragment;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.search.SearchActivity;
import com.ixdabex.workstudio.ui.search.SingleSearchActivity;
import com.ixdabex.workstudio.ui.search.fragment.SearchRootFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/** The home screen's search box finds groups, messages and staff; search inside a conversation. */
public class SearchTest extends ContactsJobBase {

    @Test
    public void searchBoxFindsStaffGroupAndMessage() {
        HomeActivity home = signIn(USER, PASSWORD);
        // Both messages come from u002, but only the first contains 项目, so the first search lists
        // "1条消息记录". Both contain 进度, so the later search lists "2条消息记录".
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("李四说：项目进度如何？")));
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("进度表已发")));
        SearchActivity search = searchContacts(home, "项目");
        // The matching group is listed under this exact label with its member count.
        waitText(search, "项目讨论群(3）");
        tapText(search, "1条消息记录");
        NoContentActivity messages = follow(NoContentActivity.class);
        tapText(messages, "李四说：项目进度如何？");
        ChatActivity chat = follow(ChatActivity.class);
        waitText(chat, "李四说：项目进度如何？");

        // Types into the same search activity again after visiting chat, which the following steps
        // rely on.
        type(search, R.id.edit, "王五");
        search.findViewById(R.id.text_search).performClick();
        tapText(search, "王五");
        DetailsActivity staff = follow(DetailsActivity.class);
        waitText(staff, "工程师");

        // each new keyword lists its messages again on the 综合 tab
        type(search, R.id.edit, "进度");
        search.findViewById(R.id.text_search).performClick();
        // Picks the child fragment whose arguments carry the integrated type. Every child must
        // have arguments, and get() throws if no child matches.
        Fragment all = fragment(search, SearchRootFragment.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt(TestFragment.type) == TestFragment.integrated).findFirst().get();
        waitText(all.getView(), "2条消息记录");

        // the app search answered without a result: the local apps' search ends without a crash
        ((TestFragment) all).onSearchLocalApp("进度", null);
        sleep(500);
        idle();
    }

    @Test
    public void searchAfterTheScreenTurns() {
        HomeActivity home = signIn(USER, PASSWORD);
        // turned while the first search is still pending
        SearchActivity search = turn(searchContacts(home, "项目"));
        type(search, R.id.edit, "王五");
        search.findViewById(R.id.text_search).performClick();
        // The new result must appear in the root fragment of the recreated screen.
        waitText(fragment(search, SearchRootFragment.class).getView(), "王五");
    }

    @Test
    public void staffSearchPulledDownBeforeSearching() {
        HomeActivity home = signIn(USER, PASSWORD);
        tab(home, TAB_CONTACTS);
        home.findViewById(R.id.image1).performClick();
        follow(ContactsListActivity.class).findViewById(R.id.ll_search).performClick();
        SingleSearchActivity search = follow(SingleSearchActivity.class);
        SmartRefreshLayout pull = search.findViewById(R.id.refresh_parent);
        // Starts a pull-to-refresh, and waits until its state is back to None before searching.
        pull.autoRefresh();
        waitFor("the pull ended", () -> pull.getState() == RefreshState.None);
        type(search, R.id.edit, "王五");
        search.findViewById(R.id.text_search).performClick();
        tapText(search, "王五");
        follow(DetailsActivity.class);
    }

    @Test
    public void searchInsideConversation() {
        HomeActivity home = signIn(USER, PASSWORD);
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("周会几点开？")));
        tab(home, TAB_MESSAGE);
        tapText(home, "李四");
        ChatActivity chat = follow(ChatActivity.class);
        waitText(chat, "周会几点开？");
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = follow(PrivateChatDetailActivity.class);
        detail.findViewById(R.id.itv_msg_search).performClick();
        ConversationMessageSearchActivity search = follow(ConversationMessageSearchActivity.class);
        // Typing alone in search_bar lists the match, with no submit tap.
        type(search, R.id.search_bar, "几点");
        waitText(search, "周会几点开？");
    }
}
