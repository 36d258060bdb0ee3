/*
 * Exercises burn-after-reading in a private chat. A received message gives the chat to open; the
 * burn plug-in is switched on and a sent text is checked to be stored as destructive. Burn text
 * and picture messages are then injected as if from the peer with RongIMClient.sendAs, and the
 * test waits for each to leave the view. The picture's countdown starts only after it is opened in
 * the pager and left. The private waitFor overload returns the first shown view with an id.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.imkit.activity.PicturePagerActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** Burn-after-reading in a one-to-one chat: the burn plug-in, and received burn messages that vanish once read. */
public class SecretChatTest extends ChatJobBase {

    @Test
    public void burnAfterReading() throws Exception {
        HomeActivity home = home();
        // Gives the conversation an entry so openChat can find it by the peer's name.
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "发我门禁密码");
        ChatActivity chat = openChat(home, "李四");

        plugin(chat, "阅后即焚");
        assertEquals("已开启阅后即焚", lastToast());
        send(chat, "0420");
        waitText(root(chat), "0420");
        // The newest stored message with u002 must carry the flag set by the plug-in.
        assertTrue("sent as burn-after-reading", latest(Conversation.ConversationType.PRIVATE, "u002").getContent().isDestruct());

        // Lisi's burn text is shown, then deleted once its 10 s are over.
        TextMessage text = TextMessage.obtain("收到，阅后即焚");
        text.setDestruct(true);
        // Ten seconds of life after reading; the waitFor below has to outlast this countdown.
        text.setDestructTime(10);
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, text));
        waitText(root(chat), "收到，阅后即焚");
        waitFor("burnt", () -> findText(root(chat), "收到，阅后即焚") == null);

        // A burn picture shows as a hidden picture until opened; opening it starts its countdown.
        File f = new File(app().getCacheDir(), "door.png");
        // A real 20×20 PNG in the cache dir gives the image message a readable file.
        try (FileOutputStream out = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageMessage picture = ImageMessage.obtain(Uri.fromFile(f), Uri.fromFile(f), false);
        picture.setDestruct(true);
        picture.setDestructTime(5);
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, picture));
        // The placeholder shown for a hidden burn picture.
        android.view.View fire = waitFor(chat, io.rong.imkit.R.id.fl_receiver_fire);
        // Climbs to the nearest ancestor with a click listener, which handles the tap; such an
        // ancestor must exist below the root, or the cast fails.
        while (!fire.hasOnClickListeners()) {
            fire = (android.view.View) fire.getParent();
        }
        fire.performClick();
        open(PicturePagerActivity.class);
        // Leaving the pager after viewing starts the picture's five-second countdown.
        back();
        waitFor("picture burnt", () -> all(root(chat), android.view.View.class).stream()
                .noneMatch(v -> v.getId() == io.rong.imkit.R.id.fl_receiver_fire && v.isShown()));
    }

    /** Waits for a shown view with the id and returns it. */
    private android.view.View waitFor(android.app.Activity activity, int id) {
        // A one-element array carries the match out of the lambda, which may only capture
        // effectively final locals.
        android.view.View[] found = {null};
        waitFor("view " + id, () -> {
            for (android.view.View v : all(root(activity), android.view.View.class)) {
                // Only shown views count, so a hidden view with the same id is never returned.
                if (v.getId() == id && v.isShown()) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
