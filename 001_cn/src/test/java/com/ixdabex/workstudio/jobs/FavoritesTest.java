package com.ixdabex.workstudio.jobs;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesClickActions;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesSearchCenterActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Favourite a message in a chat, find it by a keyword among the favourites, send it into the chat. */
public class FavoritesTest extends ContactsJobBase {

    static final String MINUTES = "会议纪要：周一上午十点评审";

    @Test
    public void favouriteMessageFindByKeyword() {
        HomeActivity home = signIn(USER, PASSWORD);
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, TextMessage.obtain(MINUTES)));
        tab(home, TAB_MESSAGE);
        tapText(home, "李四");
        ChatActivity chat = follow(ChatActivity.class);
        // Favouriting goes through multi-select and the more-actions bar, not the long-press menu
        // itself.
        longPress(chat, MINUTES);
        chooseOption("多选");
        tapMoreAction(chat, FavoritesClickActions.class);
        waitToast("已收藏");

        // the favourites of the plus panel: found by a keyword and sent into this chat
        RongExtension input = findFirst(root(chat), RongExtension.class);
        ((ViewGroup) input.getChildAt(2)).getChildAt(2).performClick();
        idle();
        tapText(chat, "收藏");
        FavoritesListActivity list = follow(FavoritesListActivity.class);
        waitText(list, MINUTES);
        list.findViewById(R.id.imgbtn_nav_option).performClick();
        FavoritesSearchCenterActivity search = follow(FavoritesSearchCenterActivity.class);
        searchKey(search, R.id.search_bar, "纪要");
        tapText(search, MINUTES);
        // Confirming the dialog sends the favourite into the open chat.
        tapInDialog(io.rong.imkit.R.id.popup_dialog_button_ok);
        RecyclerView messages = findFirst(root(chat), RecyclerView.class);
        // 2 items: the received message and the copy sent from the favourites.
        waitFor("the favourite sent into the chat", () -> messages.getAdapter().getItemCount() == 2);
        // The second item is scrolled into view so its TextView is laid out and counted as shown.
        messages.scrollToPosition(1);
        waitFor("both copies shown", () -> count(root(chat), MINUTES) == 2);

        // the search box of the home screen finds it among the favourites
        waitText(searchContacts(home, "纪要"), "收藏(共1条记录)");
    }

    /**
     * Counts shown TextViews whose whole text equals text, walking the tree depth first. A null
     * text reads as "null" and never matches a real message.
     */
    private static int count(android.view.View root, String text) {
        int n = root instanceof android.widget.TextView && root.isShown()
                && text.equals(String.valueOf(((android.widget.TextView) root).getText())) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += count(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }
}
