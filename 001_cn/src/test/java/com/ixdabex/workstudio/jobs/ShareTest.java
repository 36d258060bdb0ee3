package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.share.ShareActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** A picture shared from another app goes into a chosen conversation (real image decoding: the share dialog shows it). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends ChatJobBase {

    /**
     * Two conversations exist before the share, so the target chat has to be picked from a list of
     * more than one.
     */
    @Test
    public void pictureSharedIntoChat() throws Exception {
        HomeActivity home = home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "拍张图给我");
        receive("u003", Conversation.ConversationType.GROUP, "g001", "大家好");
        tab(home, TAB_MESSAGE);

        // Another app shares a photo: Android picks this app's share screen.
        File photo = new File(app().getCacheDir(), "whiteboard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Native graphics mode makes the share dialog decode this file, so it has to be a real
            // 60×40 PNG.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        // Resolving through the package manager checks the manifest: an image/png ACTION_SEND has
        // to land on ShareActivity.
        ResolveInfo target = app().getPackageManager().resolveActivity(share, 0);
        assertEquals(ShareActivity.class.getName(), target.activityInfo.name);
        // The class name is set to the resolved one, so the activity gets the same intent, with
        // its stream extra.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                share.setClassName(app(), target.activityInfo.name)).setup().get();

        tapText(root(screen), "李四");
        // The confirm dialog is opened by tapping the conversation; share_ok sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_ok).performClick();
        waitFor("shared", () -> "分享成功".equals(lastToast()));
        assertTrue(screen.isFinishing());

        ChatActivity chat = openChat(home, "李四");
        // rc_image marks the picture bubble; the message arrives asynchronously, so it is waited
        // for.
        waitFor("picture in the chat", () -> all(root(chat), ImageView.class).stream().anyMatch(v -> v.getId() == R.id.rc_image));
    }

    /** With the IM connection down, the share screen still lists the conversations: a shared link reaches the chosen chat. */
    @Test
    public void linkSharedWhileDisconnected() throws Exception {
        HomeActivity home = home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "把链接发我");
        // Disconnected before the share screen is built, so the list below is shown without an IM
        // connection.
        RongIMClient.getInstance().disconnect();

        // The link points at the app server given by the system property; the chat is later
        // expected to show 用户协议 for it.
        String page = System.getProperty("workstudio.appServer") + "/agreement.html";
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看这个 " + page);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share.setClass(app(), ShareActivity.class)).setup().get();
        waitText(root(screen), "李四");
        // the loading dialog closes once the link's preview has come
        waitFor("the link's preview", () -> dialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.zz_common_loading_detail) != null));
        tapText(root(screen), "李四");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_ok).performClick();
        waitFor("shared", () -> "分享成功".equals(lastToast()));

        waitText(root(openChat(home, "李四")), "用户协议");
        // home, opened again, lists the to-do from the same (mapped) server
        waitText(root(open(HomeActivity.class, null)), "市场活动预算审批*");
    }

    /** A shared text without a link: the loading dialog closes, so a chat can be picked. */
    @Test
    public void textWithoutLinkClosesTheLoadingDialog() throws Exception {
        home();
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "在吗");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "周报模板");
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share.setClass(app(), ShareActivity.class)).setup().get();
        waitText(root(screen), "李四");
        waitFor("no loading dialog", () -> dialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.zz_common_loading_detail) != null));
    }

    /** Before the agreement was ever accepted, a share opens the launcher, which asks for it. */
    @Test
    public void shareBeforeAgreementOpensLauncher() {
        // No home() or sign-in here, so the agreement has never been accepted.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看这个");
        assertTrue(open(ShareActivity.class, share.setClass(app(), ShareActivity.class)).isFinishing());
        follow(SplashActivity.class);
        assertTrue("agreement dialog", ShadowDialog.getLatestDialog().isShowing());
    }
}
