/*
 * Drives the colleague feed from the work bench, with native graphics so pictures really decode. A
 * post by another user for one department is created through asUser and must not appear. Then a
 * post with the fake gallery's photo is published, a colleague's post is liked and commented on,
 * and the server is checked for the comment. After another user answers the new post, the reopened
 * feed shows the unread message. Last, the post's picture opens full screen and a long press
 * offers to save it.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.activity.CreateNewFeedActivity;
import io.rongcloud.moment.kit.activity.MomentHistoryMsgActivity;
import io.rongcloud.moment.kit.activity.PublicMomentListActivity;
import io.rongcloud.moment.kit.activity.ScanPicturesActivity;
import io.rongcloud.moment.kit.activity.SelectPicturesActivity;

/** The colleagues' feed from the work bench (without a post for another department); a post with a picture, a like and a comment, a colleague's answer in the messages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentTest extends MeetJobBase {

    @Test
    public void publishLikeCommentAndMessages() throws Exception {
        HomeActivity home = home();
        // The gallery provider must be registered before the picture picker queries it.
        pictureInGallery();
        // a colleague's post for 研发部 only: not in my (总经办) feed
        assertTrue(asUser("u002", "POST", "/moments/api/feed", "{\"type\":1,\"content\":\"{\\\"text\\\":\\\"研发部内部通知\\\","
                + "\\\"media\\\":[]}\",\"org_ids\":[\"0003\"]}").contains("feed_id"));
        tapApp(home, "同事圈");
        PublicMomentListActivity list = next(PublicMomentListActivity.class);
        waitText(root(list), "新版本已发布，欢迎试用！");
        // findText gives null when the text is absent, so this proves the department-only post is
        // filtered out.
        assertNull(findText(root(list), "研发部内部通知"));

        // publish a text with a picture from the gallery
        list.findViewById(R.id.image_view_action).performClick();
        CreateNewFeedActivity create = next(CreateNewFeedActivity.class);
        type(create, R.id.zz_moment_feed_text, "今天的晚霞");
        RecyclerView pictures = create.findViewById(R.id.zz_moment_feed_pictures);
        // The first cell of the picture row opens the dialog that offers the album.
        pictures.getChildAt(0).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tv_selecting_albums).performClick();
        SelectPicturesActivity select = next(SelectPicturesActivity.class);
        RecyclerView grid = select.findViewById(R.id.zz_moment_picture_grid);
        // The grid shows one cell because the gallery provider always returns one row.
        waitFor("the gallery", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        select.findViewById(R.id.btn_done).performClick();
        // Results are not passed between activities on their own here, so the picker's selection
        // is delivered to the create screen explicitly, as later the create screen's is to the
        // list.
        result(select, create);
        create.findViewById(R.id.text_view_action).performClick();
        waitFor("published", create::isFinishing);
        result(create, list);
        // Waits until the new post sits at adapter position 1 of the feed.
        waitFor("my post listed", () -> position(list.findViewById(R.id.moment_list_recycler_view), "今天的晚霞") == 1);

        // like and comment on a colleague's post
        View feed = row(list, "新版本已发布，欢迎试用！");
        feed.findViewById(R.id.img_praise_comment).performClick();
        // The like and comment actions are in the popup window opened by the row's button, so the
        // latest popup's content is searched.
        tapText(shadowOf(app()).getLatestPopupWindow().getContentView(), list.getString(R.string.zz_moment_praise));
        // The row is looked up again on each check because the list may rebind it after the like.
        waitFor("liked", () -> String.valueOf(((TextView) row(list, "新版本已发布，欢迎试用！").findViewById(R.id.view_praise)).getText()).contains("张三"));
        feed.findViewById(R.id.img_praise_comment).performClick();
        tapText(shadowOf(app()).getLatestPopupWindow().getContentView(), list.getString(R.string.rc_moment_comment));
        View input = list.findViewById(R.id.comment_input);
        type(list, R.id.comment_input, "恭喜");
        tapText(input, list.getString(R.string.zz_moment_send));
        // The comment area is expected to hold two child views once the comment is shown.
        waitFor("the comment under the post", () -> ((android.view.ViewGroup) row(list, "新版本已发布，欢迎试用！").findViewById(R.id.view_comment)).getChildCount() == 2);
        // Checks on the server, as u001, that the comment was saved on feed f001.
        assertTrue(asUser("u001", "GET", "/moments/api/comments/f001", null).contains("恭喜"));

        // the colleague answers on my post: opened again, the feed shows a new message, which opens the messages
        String mine = feedId(list, "今天的晚霞");
        // The answer targets the id of the post just published.
        assertTrue(asUser("u002", "POST", "/moments/api/comment", "{\"feed_id\":\"" + mine + "\",\"content\":\"真美\"}").contains("comment_id"));
        // The feed is left and opened again from the work bench so that it loads the unread count.
        list.onBackPressed();
        tapApp(home, "同事圈");
        PublicMomentListActivity again = next(PublicMomentListActivity.class);
        // The unread label is formatted with a count of 1, the one answer.
        tapText(root(again), again.getString(R.string.zz_moment_unread_count, 1));
        MomentHistoryMsgActivity messages = next(MomentHistoryMsgActivity.class);
        waitText(root(messages), "真美");

        // the picture of my post, full screen
        View my = row(again, "今天的晚霞");
        ((android.view.ViewGroup) my.findViewById(R.id.img_group)).getChildAt(0).performClick();
        ScanPicturesActivity scan = next(ScanPicturesActivity.class);
        // "1/1" shows that the post holds a single picture.
        assertEquals("1/1", ((TextView) scan.findViewById(R.id.indicator)).getText().toString());
        // a long press on the page itself offers to save or forward the picture
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.view.ViewGroup pager = scan.findViewById(R.id.view_pager);
        // The pager's pages are laid out only after idling, so its first child exists for the long
        // press.
        idle();
        pager.getChildAt(0).performLongClick();
        waitText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), scan.getString(R.string.rc_moment_view_pager_save));
    }
}
