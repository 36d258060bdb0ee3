package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import com.ixdabex.worklib.activity.EditWordActivityALone;
import com.ixdabex.worklib.adapter.MiniProgramUtil;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.homesort.SortActivity;

/** The update check on arrival; the work tab's apps open (web apps, one behind the account check, a mini program); apps and home sections arranged (every common app shown while editing, their saved order on the work tab). */
public class WorkTest extends MeetJobBase {

    @Test
    public void updateCheckOpenAppsAndArrange() throws Exception {
        // Storage mounted and the permission granted up front, so the mini program below opens on
        // the first tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();

        // the server has a newer version: the dialog names it; the user puts it off
        Dialog update = updateDialog();
        assertEquals("1.0.0", ((TextView) update.findViewById(R.id.tv_new_version_name)).getText().toString());
        update.findViewById(R.id.dialog_update_cancel).performClick();
        assertTrue(!update.isShowing());

        // a web app opens with the user's OA token
        tapApp(home, "待办");
        OAWebViewActivity todo = next(OAWebViewActivity.class);
        // The URL has to carry the same OA token the app stored.
        assertEquals(server() + "/web/app/todo?token=" + ParamsBuilder.getOaToken(app()), loaded(todo.webView));

        // an app behind the account check: granted to the user, it opens with the user's identity token
        tapApp(home, "报销");
        OAWebViewActivity expense = next(OAWebViewActivity.class);
        // The identity token comes from the cached certification list of the account check; the
        // URL has to carry it as userToken.
        String identity = new JSONObject(UserCache.getHongXinDongLiUserCache(app(), UserCache.unifiedCertificationLists))
                .getString("identity_access_token");
        assertEquals(server() + "/web/app/expense?userToken=" + identity, loaded(expense.webView));

        // a mini program: its package is fetched and unpacked, its page opened
        tapApp(home, "考勤");
        OAViewActivity attendance = next(OAViewActivity.class);
        assertEquals("考勤", ((TextView) attendance.findViewById(R.id.text)).getText().toString());
        waitFor("the mini program's page", () -> ("file://" + MiniProgramUtil.getAppStoreIndexPath(app())).equals(loaded(root(attendance))));

        // app settings: an app added to the common ones shows there, the fifth too; 待办 taken off and put back goes last
        tapApp(home, "应用设置");
        EditWordActivityALone edit = next(EditWordActivityALone.class);
        // The back button ends left of the save button: the toolbar items do not overlap.
        assertTrue(edit.findViewById(R.id.imgbtn_nav_back).getRight() <= edit.findViewById(R.id.tv_right_title).getLeft());
        tapText(root(edit), "报销");
        GridView common = edit.findViewById(R.id.zz_edit_word_common);
        // Adding 报销 brings the common apps to five; the fifth has to fit inside the grid's height.
        assertEquals(5, common.getChildCount());
        assertTrue(common.getChildAt(4).getBottom() <= common.getHeight());
        // Taking 待办 off and adding it back from the groups puts it at the end of the common apps.
        tapText(common, "待办");
        tapText(edit.findViewById(R.id.zz_edit_word_groups), "待办");
        edit.findViewById(R.id.tv_right_title).performClick();
        waitFor("saved", edit::isFinishing);
        // 报销 was added first and 待办 re-added after it, so 待办 follows 报销; 应用设置 keeps the last
        // place.
        waitFor("the saved order in the common apps", () -> "邮件系统 视频会议 同事圈 报销 待办 应用设置".equals(commonApps(home)));

        // home sections: one taken off the home page
        tab(home, TAB_HOME);
        home.findViewById(R.id.image_heard_1).performClick();
        SortActivity sort = next(SortActivity.class);
        View done = waitText(root(sort), "已办");
        ((View) done.getParent()).findViewById(R.id.image_button).performClick();
        tapText(root(sort), "保存");
        assertTrue(sort.isFinishing());
        back(home);
        waitFor("已办 gone from home", () -> findText(home.findViewById(R.id.refresh_parent), "已办") == null);
    }

    /**
     * Waits for a showing dialog with the version field, then returns it; null only if that dialog
     * closed between the two passes.
     */
    private Dialog updateDialog() {
        waitFor("the update dialog", () -> {
            for (Dialog d : dialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_new_version_name) != null) return true;
            }
            return false;
        });
        for (Dialog d : dialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_new_version_name) != null) return d;
        }
        return null;
    }

    private static String server() {
        return "http://127.0.0.1:" + stubs.server.StandInServer.port();
    }

    /** The apps of the work tab's first group (常用应用), in their order. */
    private static String commonApps(HomeActivity home) {
        ViewGroup apps = ((ViewGroup) home.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.recyclerview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < apps.getChildCount(); i++) {
            // Names are joined by single spaces to match the expected strings.
            names.append(i == 0 ? "" : " ").append(((TextView) apps.getChildAt(i).findViewById(R.id.name)).getText());
        }
        return names.toString();
    }
}
