/*
 * Checks how a private chat's file and picture reach their viewers. The test writes a text file
 * and a PNG to the cache, injects them as messages from u002, opens the file from the chat and
 * then from the detail screen's file list. It then opens the detail screen's picture list, taps a
 * picture into the pager and waits until it is drawn. Finally a long press must show the options
 * and the scan thread it starts must end.
 */
package com.ixdabex.workstudio.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.file.FileListActivity;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

/** A chat's file opens in the preview, its file list and picture list, a picture in the pager. */
public class FilesTest extends ContactsJobBase {

    @Test
    public void filesAndPicturesOfAConversation() throws Exception {
        // The Chinese file name is the text tapped in the chat and in the file list.
        File doc = new File(app().getCacheDir(), "周报.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("本周完成：登录、通讯录。".getBytes(StandardCharsets.UTF_8));
        }
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted so that opening and reading the local files is not
        // blocked.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HomeActivity home = signIn(USER, PASSWORD);
        // The image is injected before the file; both come from u002 into u001's private chat.
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                ImageMessage.obtain(Uri.fromFile(photo), Uri.fromFile(photo), true)));
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                FileMessage.obtain(Uri.fromFile(doc))));
        tab(home, TAB_MESSAGE);
        tapText(home, "李四");
        ChatActivity chat = follow(ChatActivity.class);
        // Tapping the file's name in the chat opens the preview, which must show the same name.
        tapText(chat, "周报.txt");
        RceFilePreviewActivity preview = follow(RceFilePreviewActivity.class);
        waitText(preview, "周报.txt");

        // The chat screen stays open under the preview, so its option button still reaches the
        // chat's detail screen.
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = follow(PrivateChatDetailActivity.class);
        detail.findViewById(R.id.itv_msg_file).performClick();
        FileListActivity files = follow(FileListActivity.class);
        tapText(files, "周报.txt");
        // A file tapped in the file list opens a web screen rather than the preview used from the
        // chat.
        follow(RceWebActivity.class);

        // The detail screen is reused after the file list, so it must still be alive under the
        // screens opened on top of it.
        detail.findViewById(R.id.itv_msg_images).performClick();
        ConversationPicturesPreviewActivity pictures = follow(ConversationPicturesPreviewActivity.class);
        waitText(pictures, "本周");
        RecyclerView grid = findFirst(root(pictures), RecyclerView.class);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the grid must already show position 1 when this runs.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ConversationPicturesPagerActivity pager = follow(ConversationPicturesPagerActivity.class);
        // The photo view is found inside the view pager, since the pager can hold more than one
        // page layout.
        ImageView picture = pager.findViewById(R.id.viewpager).findViewById(R.id.rc_photoView);
        // The long press below only offers options once the picture has a drawable.
        waitFor("the picture shown", () -> picture.getDrawable() != null);

        // A long press on a picture without a QR code offers its options once the full scan is done,
        // and the scan's thread then ends.
        java.util.Set<Thread> running = Thread.getAllStackTraces().keySet();
        // Threads running before the long press were recorded above, so only the scan's new thread
        // is waited on.
        picture.performLongClick();
        waitFor("the options shown", () -> dialogs().stream().anyMatch(d -> d.isShowing() && findText(root(d), "保存图片") != null));
        // A new thread with any frame whose class name starts with the pager's name, inner classes
        // included, counts as the scan; the wait ends when none is left.
        waitFor("the scan's thread ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !running.contains(t)
                && java.util.Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(ConversationPicturesPagerActivity.class.getName()))));
    }
}
