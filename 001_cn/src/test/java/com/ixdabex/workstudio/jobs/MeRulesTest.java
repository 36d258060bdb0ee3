/*
 * Checks what the me-tab settings screens refuse, reaching each screen through meTab and
 * settingsRow. Form checks are read from lastToast right after the submit. Answers from the server
 * are waited for with waitFor. addServer runs the add-address round trip by hand: Robolectric
 * records the startActivityForResult, the test opens ServerAddActivity itself, and it hands the
 * result back to ServerConfigActivity only when the add screen finished. The fingerprint check
 * makes ShadowBiometricManager report that it cannot authenticate before the switch is tapped.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import cn.rongcloud.rce.kit.ui.serverconfig.ServerAddActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerConfigActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.TaskManager;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.NoContentActivity;

/** Rules of "me" and its settings: what the password form checks, which server addresses are taken, fingerprint without biometrics. */
public class MeRulesTest extends MeJobBase {

    /** The form's own checks, then the server refusing a wrong old password; the old password stays valid. */
    @Test
    public void changePasswordChecks() {
        // The settings row is matched by its visible text; the page is a NoContentActivity.
        NoContentActivity page = settingsRow(me(meTab(USER, PASSWORD)), "修改密码", NoContentActivity.class);
        View submit = page.findViewById(R.id.zz_change_password_submit);
        // The old password is empty while the new pair matches, so only the empty-field rule can
        // fire.
        submitPassword(page, "", "Newpass99", "Newpass99");
        assertEquals("密码不能为空", lastToast());
        // "abc" has three characters, under the six-character minimum.
        submitPassword(page, PASSWORD, "abc", "abc");
        assertEquals("新密码至少6位", lastToast());
        // The pair differs only in its last digit.
        submitPassword(page, PASSWORD, "Newpass99", "Newpass98");
        assertEquals("两次输入的新密码不一致", lastToast());
        // All three fields equal the current password, so only the same-as-old rule is left.
        submitPassword(page, PASSWORD, PASSWORD, PASSWORD);
        assertEquals("新密码不能与原密码相同", lastToast());

        // This input passes every local check, so the request reaches the server, and its answer
        // is waited for instead of read at once.
        submitPassword(page, "Wrong999", "Newpass99", "Newpass99");
        waitFor("the server's answer", () -> "密码修改失败，请检查原密码".equals(lastToast()));
        // After the refusal the submit button is enabled again and the page stays open, unlike the
        // successful change in MeTest.changePassword, which closes it.
        assertTrue("the form can be sent again", submit.isEnabled());
        assertFalse(page.isFinishing());
    }

    /** Addresses: a malformed one is refused, a duplicate too; one that answers no configuration is not applied. */
    @Test
    public void serverAddressChecks() {
        View me = me(meTab(USER, PASSWORD));
        // The address in use, read before anything is added, serves both for the duplicate check
        // and for the final check flags.
        String current = TaskManager.getInstance().getEabConfig().getAppServer();
        ServerConfigActivity config = settingsRow(me, "服务器设置", ServerConfigActivity.class);
        // Refused for its scheme; the next address is refused for having no scheme at all.
        assertEquals("无效的服务器地址", addServer(config, "ftp://example.com"));
        assertEquals("无效的服务器地址", addServer(config, "127.0.0.1:8080"));
        // The current address with a trailing slash still counts as a duplicate.
        assertEquals("该地址已存在", addServer(config, current + "/"));

        String none = current.replace("/api", "/none");
        // null means no hint appeared, since addServer clears toasts first: the address was saved
        // to the list.
        assertEquals(null, addServer(config, none));
        RecyclerView list = config.findViewById(cn.rongcloud.rce.kit.R.id.server_list);
        // A RecyclerView creates its item views only during layout, so it is measured and laid out
        // by hand before waitText looks for the row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = waitText(list, none);
        ((View) row.getParent()).findViewById(cn.rongcloud.rce.kit.R.id.server_config_item_check).performClick();
        config.findViewById(cn.rongcloud.rce.kit.R.id.server_save).performClick();
        // Saving checks the picked address with the server, and this address is refused.
        waitFor("the check of the address", () -> "无效的服务器地址".equals(lastToast()));
        // No restart happens, in contrast to MeTest.serverConfig.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        for (ServerConfigBean bean : ServerConfigHelper.getInstance().getServerListByCache(app())) {
            // For each cached address, only the one in use is checked.
            assertEquals("the server in use stays checked", bean.getAddress().equals(current), bean.isCheck());
        }
    }

    /** Fingerprint unlock on a device without enrolled biometrics: a hint, and the switch goes back off. */
    @Test
    public void fingerprintNeedsBiometrics() {
        View me = me(meTab(USER, PASSWORD));
        tapRow(me, R.id.ll_content_1);
        NoContentActivity safety = next(NoContentActivity.class);
        // The switch is found by its label.
        CompoundButton fingerprint = (CompoundButton) waitText(root(safety), "指纹解锁");
        ShadowBiometricManager biometrics = Shadow.extract(app().getSystemService(BiometricManager.class));
        // Set before the click so the switch sees a device that cannot authenticate.
        biometrics.setCanAuthenticate(false);
        fingerprint.performClick();
        assertFalse(fingerprint.isChecked());
        assertTrue(lastToast(), lastToast().contains("生物"));
        // An empty string is stored, where MeTest.deviceSafety finds "true" after a successful
        // switch-on.
        assertEquals("", UserCache.getHongXinDongLiUserCache(app(), UserCache.USER_LOCK_FINGERPRINT));
    }

    /**
     * All three fields are always typed, empty strings included, so no value is left over from the
     * previous call. idle() runs the queued click work without advancing time.
     */
    private void submitPassword(NoContentActivity page, String old, String fresh, String confirm) {
        type(page, R.id.zz_change_password_old, old);
        type(page, R.id.zz_change_password_new, fresh);
        type(page, R.id.zz_change_password_confirm, confirm);
        page.findViewById(R.id.zz_change_password_submit).performClick();
        idle();
    }

    /** Adds an address on the add screen; returns the hint shown, or null when it was saved. */
    private String addServer(ServerConfigActivity config, String address) {
        // Clearing the toasts makes lastToast report only this attempt's hint, or null if none
        // appeared.
        org.robolectric.shadows.ShadowToast.reset();
        tapText(root(config), "添加");
        // Robolectric only records the start; the add screen is opened by the test with the same
        // intent.
        ShadowActivity.IntentForResult add = shadowOf(config).getNextStartedActivityForResult();
        ServerAddActivity adding = open(ServerAddActivity.class, add.intent);
        findFirst(root(adding), EditText.class).setText(address);
        tapText(root(adding), "保存");
        // An add screen still open means the address was refused and its hint is shown.
        if (!adding.isFinishing()) {
            return lastToast();
        }
        // Passes the add screen's result code back to the config screen, as Android would when the
        // screen finishes.
        shadowOf(config).receiveResult(add.intent, shadowOf(adding).getResultCode(), null);
        return lastToast();
    }
}
