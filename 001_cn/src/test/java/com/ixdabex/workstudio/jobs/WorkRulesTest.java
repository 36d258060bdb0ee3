/*
 * Covers two work-bench rules. The first removes the mail app from the common apps on the edit
 * screen, saves, and checks that the home list's first row no longer shows it. The second marks
 * external storage as mounted, taps the attendance app and expects a permission request with no
 * OAViewActivity started. After WRITE_EXTERNAL_STORAGE is granted, a second tap opens that screen
 * with the app's title.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import com.ixdabex.worklib.activity.EditWordActivityALone;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** Rules of the work bench: an app taken off the common ones; a mini program waits for the storage permission. */
public class WorkRulesTest extends MeetJobBase {

    @Test
    public void appTakenOffTheCommonOnes() {
        HomeActivity home = home();
        tapApp(home, "应用设置");
        EditWordActivityALone edit = next(EditWordActivityALone.class);
        GridView common = edit.findViewById(R.id.zz_edit_word_common);
        tapText(common, "邮件系统");
        // Tapping an entry in the common grid removes it at once, before any save.
        assertNull(findText(common, "邮件系统"));
        edit.findViewById(R.id.tv_right_title).performClick();
        // Saving finishes the edit screen asynchronously, so it is polled.
        waitFor("saved", edit::isFinishing);
        // Only row zero, the common apps, is searched; the app may still appear in other rows.
        waitFor("邮件系统 only among all apps", () -> findText(((android.view.ViewGroup) home.findViewById(R.id.listview)).getChildAt(0), "邮件系统") == null);
    }

    @Test
    public void miniProgramWithoutStorage() {
        // Set before home() so the storage state reads as mounted whenever the app checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = home();
        // the work tab asks for the storage first: refused, nothing opens
        tapApp(home, "考勤");
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotNull(asked);
        android.content.Intent started = shadowOf(app()).peekNextStartedActivity();
        // The next started intent is only peeked, not consumed; none, one without a component, or
        // one for another class all count as nothing opened.
        assertTrue(started == null || started.getComponent() == null
                || !OAViewActivity.class.getName().equals(started.getComponent().getClassName()));

        // granted, the user taps again: the mini program opens
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant does not reopen anything by itself, so the app is tapped again.
        tapApp(home, "考勤");
        OAViewActivity attendance = next(OAViewActivity.class);
        assertEquals("考勤", ((android.widget.TextView) attendance.findViewById(R.id.text)).getText().toString());
    }
}
