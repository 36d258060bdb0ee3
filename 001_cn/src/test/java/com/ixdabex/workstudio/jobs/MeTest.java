/*
 * End-to-end tests of the me tab: each signs in through meTab, reaches a screen with tapRow,
 * settingsRow or next, and drives it with clicks, typed text or touch events. Each test checks
 * what the screen shows and also what the app stored: UserCache entries, the SkinCompatManager
 * skin, the TaskManager server address, RongUserInfoManager portraits and IM history. Outside apps
 * are simulated: installTool registers gallery and crop activities in the shadow package manager,
 * and the test answers the app's startActivityForResult calls with receiveResult. The helpers at
 * the end sign in again, draw lock patterns, find the pattern pad and restart the app's managers.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.me.DebugActivity;
import cn.rongcloud.rce.kit.ui.me.SetMyBaseProfileActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerAddActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerConfigActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.activity.PatternLockViewActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.login.loginActivity;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import skin.support.SkinCompatManager;

/** The "me" tab and its settings, each from sign-in to what the user sees. */
public class MeTest extends MeJobBase {

    /** Me tab → settings → my profile: my details show; a picture picked and cropped becomes my portrait. */
    @Test
    public void profileAndPortrait() throws Exception {
        View me = me(meTab(USER, PASSWORD));
        // The name and department appear on the me tab itself before the profile screen is opened.
        waitText(me, "张三");
        waitText(me, "总经办");
        SetMyBaseProfileActivity profile = settingsRow(me, "我的资料", SetMyBaseProfileActivity.class);
        waitText(root(profile), "张三");
        waitText(root(profile), "13800000001");

        // the device has a gallery and a crop tool; the user allowed the camera and storage before
        installTool("gallery", Intent.ACTION_PICK);
        // The crop action needs a registered activity too, or the app's crop intent would resolve
        // to nothing.
        installTool("crop", "com.android.camera.action.CROP");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the portrait row opens a dialog of picture sources, and the album option is
        // picked from it.
        profile.findViewById(cn.rongcloud.rce.kit.R.id.ll_set_user_info).performClick();
        tapText(root(ShadowDialog.getLatestDialog()), "从相册选择");
        ShadowActivity shadow = shadowOf(profile);
        // The app asks for a result, so the gallery's answer is given through the shadow with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real PNG file is written and returned as the pick's data URI.
        File picked = new File(app().getExternalFilesDir(null), "me.png");
        writePicture(new FileOutputStream(picked));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the app starts the crop tool with its own output URI.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        // The first path segment of the output URI is expected to be "cache", so the file is
        // written into getCacheDir under the URI's last segment, as a crop tool would.
        assertEquals("the crop writes into the app's cache", "cache", output.getPathSegments().get(0));
        writePicture(new FileOutputStream(new File(app().getCacheDir(), output.getLastPathSegment())));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Waits until the portrait URL cached for u001 contains "600X600".
        waitFor("the new portrait for other screens", () -> portrait("u001").contains("600X600"));
        String url = portrait("u001");
        // read() returns -1 only at the end of the stream, so a value of 0 or more means the URL
        // served at least one byte.
        assertTrue("the portrait is served", new URL(url).openStream().read() >= 0);
        // A one-element array lets the anonymous callback hand its value back to the test.
        String[] onServer = new String[1];
        UserTask.getInstance().getStaffInfoFromServer("u001", new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staff) {
                onServer[0] = staff.getPortraitUrl();
            }
        });
        waitFor("staff info from the server", () -> onServer[0] != null);
        // The portrait known locally and the one the server returns must be the same URL.
        assertEquals(url, onServer[0]);
    }

    /** Me tab → device safety: the gesture lock is drawn twice and stays on; fingerprint unlock is switched on. */
    @Test
    public void deviceSafety() {
        View me = me(meTab(USER, PASSWORD));
        // ll_content_1 is the row that opens the device-safety screen.
        tapRow(me, R.id.ll_content_1);
        NoContentActivity safety = next(NoContentActivity.class);
        CompoundButton gesture = (CompoundButton) waitText(root(safety), "手势解锁");
        gesture.performClick();
        PatternLockViewActivity lock = next(PatternLockViewActivity.class);
        waitText(root(lock), "请绘制手势密码");
        // Dots 0, 1, 2, 5 and 8 run along the top row and down the right column; the same pattern
        // must be drawn twice.
        draw(lock, 0, 1, 2, 5, 8);
        waitText(root(lock), "请再次绘制手势密码");
        draw(lock, 0, 1, 2, 5, 8);
        assertEquals("手势密码设置成功", lastToast());
        assertTrue(lock.isFinishing());
        // After the second draw, a non-empty gesture value is stored.
        assertFalse(UserCache.getHongXinDongLiUserCache(app(), UserCache.USER_LOCK_PASSWORD).isEmpty());

        ShadowBiometricManager biometrics = Shadow.extract(app().getSystemService(BiometricManager.class));
        // Biometrics are reported available here, unlike in
        // MeRulesTest.fingerprintNeedsBiometrics.
        biometrics.setCanAuthenticate(true);
        CompoundButton fingerprint = (CompoundButton) waitText(root(safety), "指纹解锁");
        fingerprint.performClick();
        assertEquals("true", UserCache.getHongXinDongLiUserCache(app(), UserCache.USER_LOCK_FINGERPRINT));

        // back on the screen later: both switches show what is stored
        NoContentActivity again = open(NoContentActivity.class, safety.getIntent());
        assertTrue(((CompoundButton) waitText(root(again), "手势解锁")).isChecked());
        assertTrue(((CompoundButton) waitText(root(again), "指纹解锁")).isChecked());
    }

    /** Me tab → skin: the default skin replaces the night skin; the home screen opened next shows its colours. */
    @Test
    public void skinSwitch() {
        HomeActivity home = meTab(USER, PASSWORD);
        // The skin is already "night" on the first start, so switching to the default is a real
        // change.
        assertEquals("the first start picks the night skin", "night", SkinCompatManager.getInstance().getCurSkinName());
        // ll_content_4 is the row that opens the skin screen.
        tapRow(me(home), R.id.ll_content_4);
        AddFragmentActivity skins = next(AddFragmentActivity.class);
        waitText(root(skins), "设置皮肤");
        assertTrue(((CompoundButton) waitText(root(skins), "夜间皮肤")).isChecked());
        waitText(root(skins), "默认皮肤").performClick();
        assertEquals("皮肤已切换", lastToast());
        // The default skin's name is the empty string.
        assertEquals("", SkinCompatManager.getInstance().getCurSkinName());

        // The colours are checked on a home screen opened after switching, through sign-out and
        // sign-in.
        HomeActivity next = signInAgain(home, USER, PASSWORD);
        TextView contacts = waitText(root(next), "通讯录");
        assertEquals(app().getColor(R.color.zz_workstudio_title_normal), contacts.getCurrentTextColor());
    }

    /** Me tab → settings → change password; then sign out and in with the new password. */
    @Test
    public void changePassword() {
        HomeActivity home = meTab(USER, PASSWORD);
        NoContentActivity page = settingsRow(me(home), "修改密码", NoContentActivity.class);
        // The page shows the account of the signed-in user.
        waitText(root(page), "账号：zhangsan");
        type(page, R.id.zz_change_password_old, PASSWORD);
        type(page, R.id.zz_change_password_new, "Newpass99");
        type(page, R.id.zz_change_password_confirm, "Newpass99");
        page.findViewById(R.id.zz_change_password_submit).performClick();
        // On success the page closes later, so the close is waited for before the toast is read.
        waitFor("the page to close", page::isFinishing);
        assertEquals("密码修改成功，请使用新密码登录", lastToast());

        assertNotNull(signInAgain(home, USER, "Newpass99"));
    }

    /** Settings → server settings: a second address is added and picked; the app restarts and uses it. */
    @Test
    public void serverConfig() {
        View me = me(meTab(USER, PASSWORD));
        String current = TaskManager.getInstance().getEabConfig().getAppServer();
        // the same stand-in under another spelling of its address
        String other = current.replace("/api", "/./api");
        ServerConfigActivity config = settingsRow(me, "服务器设置", ServerConfigActivity.class);
        RecyclerView list = config.findViewById(cn.rongcloud.rce.kit.R.id.server_list);
        waitText(list, current);
        tapText(root(config), "添加");
        ShadowActivity.IntentForResult add = shadowOf(config).getNextStartedActivityForResult();
        ServerAddActivity adding = open(ServerAddActivity.class, add.intent);
        findFirst(root(adding), android.widget.EditText.class).setText(other);
        tapText(root(adding), "保存");
        // A finished add screen means the address was accepted.
        assertTrue(adding.isFinishing());
        shadowOf(config).receiveResult(add.intent, shadowOf(adding).getResultCode(), null);
        // A RecyclerView lays out its rows only on layout, so this is needed before the new row
        // can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = waitText(list, other);
        ((View) row.getParent()).findViewById(cn.rongcloud.rce.kit.R.id.server_config_item_check).performClick();
        config.findViewById(cn.rongcloud.rce.kit.R.id.server_save).performClick();
        waitFor("the restart question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "设置已保存，需要重启应用".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming kills the process, and Robolectric records the kill instead of ending the
        // test.
        waitFor("the restart", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent launch = shadowOf(app()).getNextStartedActivity();
        // Started activities are skipped until the SplashActivity launch is found; a null here
        // means it was never started.
        while (launch != null && !cn.rongcloud.rce.kit.ui.SplashActivity.class.getName().equals(launch.getComponent().getClassName())) {
            launch = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("the app is started again", launch);

        // the next start of the app reads the address picked
        forgetManagersForRestart();
        ((RceApp) app()).onCreate();
        // The restarted app reads back the address that was picked, not the one in use before.
        assertEquals(other, TaskManager.getInstance().getEabConfig().getAppServer());
    }

    /** Settings → debug log: the debug files are zipped and sent to the file-transfer helper. */
    @Test
    public void debugLogExport() {
        DebugActivity debug = settingsRow(me(meTab(USER, PASSWORD)), "调试日志", DebugActivity.class);
        // Storage permissions are granted before the send, since the export writes and reads
        // files.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView list = debug.findViewById(cn.rongcloud.rce.kit.R.id.list);
        list.measure(0, 0);
        // The layout is 4000 pixels tall so the send row is laid out and can be found.
        list.layout(0, 0, 1080, 4000);
        tapText(list, "发送日志文件");
        waitFor("sent", () -> "发送成功".equals(lastToast()));
        // The zip goes to the private conversation with the file-transfer robot, whose id comes
        // from FeatureConfigManager.
        String robot = FeatureConfigManager.getInstance().getFileTransferRobotId();
        List<Message> sent = new ArrayList<>();
        // Up to 10 messages of that conversation are fetched.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, robot, -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        sent.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        waitFor("the file message", () -> !sent.isEmpty());
        // The first message returned must be the zipped debug file.
        assertEquals("RongDebugInfo.zip", ((FileMessage) sent.get(0).getContent()).getName());
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Me tab → sign out, then sign in again on the login screen. */
    private HomeActivity signInAgain(HomeActivity home, String account, String password) {
        // ll_content_6 signs out and leads to loginActivity; the home screen then opened after
        // sign-in is returned.
        tapRow(me(home), R.id.ll_content_6);
        submitLogin(next(loginActivity.class), account, password);
        return next(HomeActivity.class);
    }

    private void forgetManagersForRestart() {
        try {
            // The checked exceptions of forgetManagers become an AssertionError, so the test fails
            // with the cause attached.
            forgetManagers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Draws a pattern through the given dots of the 3×3 pad with one finger. */
    private void draw(Activity lock, int... dots) {
        View pad = findPad(root(lock));
        // The pad is laid out at 900×900, so each of the 3×3 cells is 300 pixels wide.
        pad.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), 0);
        pad.layout(0, 0, 900, 900);
        float cell = 300;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits in column d % 3 and row d / 3, at that cell's centre. For example, dot 5
            // is column 2, row 1, so x = 750 and y = 450.
            float x = cell * (dots[i] % 3) + cell / 2, y = cell * (dots[i] / 3) + cell / 2;
            // The first dot puts the finger down, and each later dot is a move with an event time
            // one millisecond later.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                // The finger lifts at the last dot, one millisecond after the last move, which
                // ends the pattern.
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    private static View findPad(View root) {
        // The pad is matched by the end of its class name. The depth-first search returns the
        // first match, or null if the tree has none.
        if (root.getClass().getName().endsWith("PatternLockViewFragment$PatternView")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findPad(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String portrait(String userId) {
        io.rong.imlib.model.UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        // Returns an empty string when there is no user info or no portrait, so callers can call
        // contains without a null check.
        return info == null || info.getPortraitUri() == null ? "" : info.getPortraitUri().toString();
    }

    private void installTool(String name, String action) {
        // The tool gets its own package and activity, added to the shadow package manager only if
        // not already present.
        ComponentName tool = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(tool);
        IntentFilter filter = new IntentFilter(action);
        // An implicit intent sent with startActivity only resolves to activities whose filter has
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(tool, filter);
    }

    private static void writePicture(OutputStream out) throws Exception {
        // A 64×64 bitmap in one solid colour is written as PNG, and the stream is closed once the
        // picture is written.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
