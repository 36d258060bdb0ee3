/*
 * Drives a one-to-one chat with u002 through Robolectric, from the home screen. It sends a picture
 * through the picker's result, a location from a simulated GPS fix and a held-to-talk recording.
 * Then u002 sends a file, a voice note and a contact card, and the test checks that each is shown,
 * played or opened. A second test checks that a card opened after a portrait change on the server
 * ends with a single detail fragment holding the server's version. Sent messages are checked
 * through latest, which waits for the IM client's callback; file writes the PNG or blank files the
 * messages carry.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

/** Pictures, locations and voice sent from the input bar; files, voice and cards received and opened. */
public class ChatMediaTest extends ChatJobBase {

    @Test
    public void pictureLocationVoiceFileCard() throws Exception {
        HomeActivity home = home();
        // u002 writes first, so the chat this test opens by the name 李四 is the one latest later
        // reads as the chat with u002.
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "把现场照片发我");
        ChatActivity chat = openChat(home, "李四");

        // Picture: the plug-in asks the system picker; the user picks a photo.
        plugin(chat, "图片");
        // The picture plug-in's request is the next activity started for a result; only its action
        // is checked, not its type.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Intent picked = new Intent().setData(Uri.fromFile(file("site.png", true)));
        // The result goes back under the same request intent, so the chat can match it to the
        // request it made.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The picture counts as shown once any ImageView with the rc_image id is in the chat's
        // view tree.
        waitFor("picture shown", () -> !all(root(chat), ImageView.class).stream()
                .filter(v -> v.getId() == cn.rongcloud.rce.kit.R.id.rc_image).findAny().isEmpty());
        // latest returns null until the store is read, so waitFor keeps polling until an
        // ImageMessage is newest.
        waitFor("picture sent", () -> latest() instanceof ImageMessage);
        // The 40x30 picture is under the thumbnail's least size (100): it grows to 133x100 and shows at half that in dp.
        waitFor("thumbnail 66x50", () -> {
            android.view.View box = chat.findViewById(cn.rongcloud.rce.kit.R.id.rl_content);
            return box.getLayoutParams().width == 66 && box.getLayoutParams().height == 50;
        });

        // Location: the device's position is sent.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The expected text below is these coordinates at five decimals, for example 39.9042
        // becomes 39.90420.
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before the plug-in is tapped, so a position is already there when
        // the plug-in asks for one.
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        plugin(chat, "位置");
        waitText(root(chat), "39.90420, 116.40740");

        // Voice: hold to talk for four seconds (the microphone permission was granted before).
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The row holding the input field; its fifth child is tapped, and the hold-to-talk text
        // must then appear.
        android.view.ViewGroup row = (android.view.ViewGroup) findFirst(root(chat),
                io.rong.imkit.conversation.extension.RongExtension.class).getInputEditText().getParent();
        row.getChildAt(4).performClick();
        android.view.View hold = waitText(root(chat), "按住 说话");
        // The press starts at time 0, and the looper's clock then moves 4 s before the release, so
        // the recording lasts 4 s and shows as 4".
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitText(root(chat), "4\"");
        assertTrue(latest() instanceof VoiceMessage);

        // A file, a voice note and a card from lisi.
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                FileMessage.obtain(Uri.fromFile(file("plan.pdf", false)))));
        waitText(root(chat), "plan.pdf");
        Uri voice = Uri.fromFile(file("note.amr", false));
        // The device's media player knows the recording (3 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The duration given here (3) is what the bubble shows as 3".
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE, VoiceMessage.obtain(voice, 3)));
        tapText(root(chat), "3\"");
        // tapText idles the main looper after the tap, so playback has already started when this
        // is checked.
        assertTrue("voice playing", AudioPlayManager.getInstance().isPlaying());
        // A card for u003 (王五) with an empty portrait, from sender u002 (李四), with no extra data.
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                ContactMessage.obtain("u003", "王五", "", "u002", "李四", null)));
        tapText(root(chat), "王五");
        UserDetailActivity detail = open(UserDetailActivity.class);
        waitText(root(detail), "王五");
    }

    @Test
    public void cardOfStaffChangedSinceLastViewShowsOneDetail() throws Exception {
        HomeActivity home = home();
        // The card arrives before the chat is opened, so it is already in the history when the
        // chat loads.
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                ContactMessage.obtain("u003", "王五", "", "u002", "李四", null)));
        ChatActivity chat = openChat(home, "李四");
        tapText(root(chat), "王五");
        // This first view stores 王五's details on the device; the later portrait change makes them
        // stale.
        waitText(root(open(UserDetailActivity.class)), "王五");
        back();
        // 王五 changes his portrait: the server's copy is now newer than the one this device stored.
        int version = com.google.gson.JsonParser.parseString(asUser("u003", "PUT", "/api/staffs/u003/portrait",
                "{\"portrait_url\":\"http://127.0.0.1/u003.png\"}")).getAsJsonObject().getAsJsonObject("result")
                .get("version").getAsInt();
        tapText(root(chat), "王五");
        androidx.fragment.app.FragmentManager fm = open(UserDetailActivity.class).getSupportFragmentManager();
        int box = cn.rongcloud.contact.R.id.detail_content;
        // The wait ends only when a fragment in detail_content carries staff info whose version
        // equals the server's new version.
        waitFor("the server's copy shown", () -> fm.getFragments().stream().anyMatch(f -> f.getId() == box
                && ((cn.rongcloud.rce.lib.model.StaffInfo) f.getArguments().getParcelable("staffInfo")).getVersion() == version));
        // Exactly one fragment may sit in that box, so a stale copy left beside the fresh one
        // fails the test.
        assertEquals(1, fm.getFragments().stream().filter(f -> f.getId() == box).count());
    }

    /**
     * Writes into the app's cache directory and replaces any earlier file of that name: a 40x30
     * PNG when picture is true, otherwise 2048 zero bytes.
     */
    private static File file(String name, boolean picture) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (picture) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[2048]);
            }
        }
        return f;
    }

    /** The content of the latest message of the chat with lisi in the IM client. */
    private io.rong.imlib.model.MessageContent latest() {
        // A one-element array lets the anonymous callback pass its result out. Null means no
        // answer yet, and "" marks an empty history or an error.
        Object[] out = {null};
        // An oldest id of -1 and a count of 1 ask for the single newest message of the chat.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u002", -1, 1,
                new RongIMClient.ResultCallback<java.util.List<Message>>() {
                    @Override
                    public void onSuccess(java.util.List<Message> messages) {
                        out[0] = messages.isEmpty() ? "" : messages.get(0).getContent();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        out[0] = "";
                    }
                });
        waitFor("store read", () -> out[0] != null);
        // When the history was empty or the read failed, the result is null, so callers'
        // instanceof checks keep failing and their waits go on.
        return out[0] instanceof io.rong.imlib.model.MessageContent ? (io.rong.imlib.model.MessageContent) out[0] : null;
    }
}
