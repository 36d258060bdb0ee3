/*
 * Exercises the colleague-moments screens under Robolectric's native graphics mode, so drawing and
 * bitmaps go through real native code. The like test works the feed row's popup menu and then asks
 * the server, as another user, whether the like is gone. The cover test chains the list header,
 * ChangeCoverActivity and SelectPicturesActivity, hands the picker's result back and polls the
 * server for the stored cover. The last test round-trips a comment message through encode() and
 * the byte constructor.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.activity.ChangeCoverActivity;
import io.rongcloud.moment.kit.activity.CreateNewFeedActivity;
import io.rongcloud.moment.kit.activity.PublicMomentListActivity;
import io.rongcloud.moment.kit.activity.SelectPicturesActivity;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.model.rcmsg.CommentMessageData;

/** Rules of the moments: an empty post can't be sent; a like is taken back; the cover changes to a picture of the gallery; a comment message keeps its data. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentRulesTest extends MeetJobBase {
    /**
     * Text of the seeded post. row() locates it for the like and cover steps, and praises() reads
     * its likes line.
     */
    static final String FEED = "新版本已发布，欢迎试用！";

    @Test
    public void nothingToPublish() {
        HomeActivity home = home();
        tapApp(home, "同事圈");
        PublicMomentListActivity list = next(PublicMomentListActivity.class);
        list.findViewById(R.id.image_view_action).performClick();
        CreateNewFeedActivity create = next(CreateNewFeedActivity.class);
        View publish = create.findViewById(R.id.text_view_action);
        // Publish stays disabled for empty text and for whitespace-only text, and one real
        // character enables it, so the check ignores blanks.
        assertFalse(publish.isEnabled());
        type(create, R.id.zz_moment_feed_text, "   ");
        assertFalse(publish.isEnabled());
        type(create, R.id.zz_moment_feed_text, "早");
        assertTrue(publish.isEnabled());
    }

    @Test
    public void likeTakenBackAndCoverChanged() throws Exception {
        HomeActivity home = home();
        // Put in place before the moments open, so the picker grid later holds exactly one
        // picture, which is the count waited for below.
        pictureInGallery();
        tapApp(home, "同事圈");
        PublicMomentListActivity list = next(PublicMomentListActivity.class);
        waitText(root(list), FEED);

        // like, then take it back
        row(list, FEED).findViewById(R.id.img_praise_comment).performClick();
        // The praise button opens a popup window. The like entry is tapped inside the latest
        // popup's content view.
        tapText(shadowOf(app()).getLatestPopupWindow().getContentView(), list.getString(R.string.zz_moment_praise));
        waitFor("liked", () -> praises(list).contains("张三"));
        row(list, FEED).findViewById(R.id.img_praise_comment).performClick();
        // The same button on a post already liked offers the cancel entry, which takes the like
        // back.
        tapText(shadowOf(app()).getLatestPopupWindow().getContentView(), list.getString(R.string.rc_moment_cancel));
        waitFor("like taken back", () -> !praises(list).contains("张三"));
        // The feed is read back from the server as u002, and "u001" must be absent, so the undo
        // reached the server and not only the screen.
        assertFalse(asUser("u002", "GET", "/moments/api/feed/f001?with_comments=false", null).contains("\"u001\""));

        // the cover: a picture of the gallery
        list.findViewById(R.id.moment_list_recycler_view).scrollTo(0, 0);
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.moment_list_recycler_view)).scrollToPosition(0);
        idle();
        list.findViewById(R.id.img_background).performClick();
        idle();
        // Picks the change-cover entry from the menu that the cover tap opens.
        pick(list.getString(R.string.rc_moment_change_cover));
        ChangeCoverActivity cover = next(ChangeCoverActivity.class);
        // The first tap meets the missing permissions. After they are granted, the second tap
        // opens the picture picker.
        cover.findViewById(R.id.tv_select_photo).performClick();
        // asked for the camera and storage: granted, the user taps again
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        cover.findViewById(R.id.tv_select_photo).performClick();
        SelectPicturesActivity select = next(SelectPicturesActivity.class);
        androidx.recyclerview.widget.RecyclerView grid = select.findViewById(R.id.zz_moment_picture_grid);
        waitFor("the gallery", () -> grid.getChildCount() == 1);
        // Checks the only picture and confirms with done.
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        select.findViewById(R.id.btn_done).performClick();
        // Delivers the picker's result to the cover screen, which then uploads the picture.
        result(select, cover);
        // asUser throws IOException, which the lambda cannot throw, so it is rethrown as
        // AssertionError. The cover counts as uploaded once the setting's reply contains
        // "/files/".
        waitFor("cover uploaded", () -> {
            try {
                return asUser("u001", "GET", "/moments/api/setting/u001/cover", null).contains("/files/");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // The cover screen finishes itself after the upload, which returns to the feed.
        waitFor("back to the feed", cover::isFinishing);
    }

    @Test
    public void commentMessageKeepsItsDataOverTheWire() {
        CommentMessageData data = new CommentMessageData();
        data.setFeedId("f001");
        data.setCommentContent("恭喜");
        MomentsCommentMessage sent = new MomentsCommentMessage();
        sent.setCommentType(MomentsCommentMessage.TYPE_COMMENT);
        sent.setMsgData(data);
        // A null payload after decoding makes the equals fail instead of throwing.
        CommentMessageData got = (CommentMessageData) new MomentsCommentMessage(sent.encode()).getMsgData();
        assertEquals("恭喜", got == null ? null : got.getCommentContent());
    }

    /** The names under the colleague's post that like it. */
    private String praises(PublicMomentListActivity list) {
        // String.valueOf turns the TextView's CharSequence into a String, so contains() can search
        // it for a name.
        return String.valueOf(((android.widget.TextView) row(list, FEED).findViewById(R.id.view_praise)).getText());
    }
}
