/*
 * Runs two favourites flows against the signed-in test user. The first injects a text from u002,
 * favourites it through the chat's multi-select, finds it again from the plus panel's favourites
 * by the keyword "纪要" and sends it back, expecting two copies. It then expects the home search to
 * report one favourite. The second writes a 64×48 PNG to the cache, opens it in the favourite
 * picture pager, waits for the long-press options and for the scan thread to end, saves the
 * picture and expects one file in the save folder.
 */
package com.ixdabex.workstudio.jobs;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesClickActions;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesPicturePagerActivity;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesSearchCenterActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Favourite a message in a chat, find it by a keyword among the favourites, send it into the chat; a favourite picture's options after its scan, and saving it. */
public class FavoritesTest extends ContactsJobBase {

    /**
     * Serves as both the injected message and the expected text; the search keyword "纪要" is a
     * substring of it.
     */
    static final String MINUTES = "会议纪要：周一上午十点评审";

    @Test
    public void favouriteMessageFindByKeyword() {
        HomeActivity home = signIn(USER, PASSWORD);
        // The message arrives as if u002 sent it to u001, which gives the private chat the test
        // opens next.
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, TextMessage.obtain(MINUTES)));
        tab(home, TAB_MESSAGE);
        tapText(home, "李四");
        ChatActivity chat = follow(ChatActivity.class);
        // The order matters: the long press opens the options, "多选" enters selection, and only
        // then does the favourite action appear.
        longPress(chat, MINUTES);
        chooseOption("多选");
        tapMoreAction(chat, FavoritesClickActions.class);
        waitToast("已收藏");

        // the favourites of the plus panel: found by a keyword and sent into this chat
        RongExtension input = findFirst(root(chat), RongExtension.class);
        ((ViewGroup) input.getChildAt(2)).getChildAt(2).performClick();
        // Lets work posted by the plus-panel click run before the "收藏" entry is looked up.
        idle();
        tapText(chat, "收藏");
        FavoritesListActivity list = follow(FavoritesListActivity.class);
        waitText(list, MINUTES);
        list.findViewById(R.id.imgbtn_nav_option).performClick();
        FavoritesSearchCenterActivity search = follow(FavoritesSearchCenterActivity.class);
        searchKey(search, R.id.search_bar, "纪要");
        tapText(search, MINUTES);
        // Confirms the send prompt; the picked favourite then goes into the chat that is still
        // open.
        tapInDialog(io.rong.imkit.R.id.popup_dialog_button_ok);
        RecyclerView messages = findFirst(root(chat), RecyclerView.class);
        // Two adapter items: the injected message and the copy just sent from the favourites.
        waitFor("the favourite sent into the chat", () -> messages.getAdapter().getItemCount() == 2);
        // The second row is scrolled into view because count only counts TextViews that are shown.
        messages.scrollToPosition(1);
        waitFor("both copies shown", () -> count(root(chat), MINUTES) == 2);

        // the search box of the home screen finds it among the favourites
        waitText(searchContacts(home, "纪要"), "收藏(共1条记录)");
    }

    @Test
    public void favouritePictureLongPressedAndSaved() throws Exception {
        // The picture is a real PNG on disk, so the pager can decode it and the save step has a
        // file to copy.
        java.io.File photo = new java.io.File(app().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both storage permissions are granted so that the save path is not blocked by a
        // permission request.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(USER, PASSWORD);
        android.net.Uri uri = android.net.Uri.fromFile(photo);
        io.rong.message.ImageMessage image = io.rong.message.ImageMessage.obtain(uri, uri, true);
        // Local and remote URI point to the same file, so the pager does not need to download
        // anything.
        image.setRemoteUri(uri);
        // as the favourite's picture opens it
        FavoritesPicturePagerActivity pager = open(FavoritesPicturePagerActivity.class, new android.content.Intent(app(),
                FavoritesPicturePagerActivity.class).putExtra("message", Message.obtain("u002", Conversation.ConversationType.PRIVATE, image)));

        // no QR code in it: the options come once the full scan is done, and the scan's thread then ends
        java.util.Set<Thread> running = Thread.getAllStackTraces().keySet();
        // The snapshot taken just before the long click lets the next wait pick out the scan's
        // thread as one started afterwards.
        pager.findViewById(R.id.rce_fav_photoView).performLongClick();
        waitFor("the options shown", () -> dialogs().stream().anyMatch(d -> d.isShowing() && findText(root(d), "保存图片") != null));
        // A thread counts as the scan's when it is new and any stack frame's class name starts
        // with the pager's name, which also matches inner classes such as
        // FavoritesPicturePagerActivity$1.
        waitFor("the scan's thread ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !running.contains(t)
                && java.util.Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(FavoritesPicturePagerActivity.class.getName()))));

        chooseOption("保存图片");
        waitToast("图片已保存到相册");
        // list() returns null when the path is not a directory, so the length check also needs the
        // folder to exist.
        String[] saved = new java.io.File(io.rong.imkit.utils.KitStorageUtils.getImageSavePath(app())).list();
        // Exactly one entry: the picture saved in this test.
        org.junit.Assert.assertEquals(1, saved.length);
    }

    /**
     * Walks the tree depth-first and adds one for each shown TextView whose text equals the given
     * text; for two matching rows under one RecyclerView it returns 2.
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
