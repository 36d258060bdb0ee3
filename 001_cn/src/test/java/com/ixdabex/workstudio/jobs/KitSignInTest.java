/*
 * Drives the kit's sign-in screen under Robolectric: each test opens LoginActivity with
 * openKitLogin, types into fields, taps, and follows the activities the app starts. signInOnKit
 * fills account and password and taps the button. loadThenMain then checks the loading screen, the
 * main screen, the IM connection and the cached user id, in that order. The wrong-password tests
 * find PwdErrorDialog as Robolectric's latest dialog, and nextErrorDialog waits for one other than
 * the dialog already seen. The reset by SMS reads the code the server issued through
 * StandInServer.sentCode.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.FirstLoginResetPwdActivity;
import cn.rongcloud.rce.kit.ui.login.LoadingDataActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.kit.ui.login.ResetPasswordActivity;
import cn.rongcloud.rce.kit.ui.widget.PwdErrorDialog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.widget.ClearWriteEditText;
import com.ixdabex.workstudio.R;
import stubs.server.StandInServer;

/**
 * Sign-in on the kit's sign-in screen: account and password, the data-loading screen, the wrong-password dialog with
 * the forgotten-password reset by SMS code, and the first-login password reset.
 */
public class KitSignInTest extends AuthJobBase {

    /**
     * Both fields are typed before the tap because the button's enabled state follows what is
     * typed. The idle() after the tap lets the tap's work run before the caller checks the result.
     */
    private void signInOnKit(LoginActivity login, String account, String password) {
        type(login, R.id.loginAccount, account);
        type(login, R.id.loginPwd, password);
        tap(login.findViewById(R.id.loginButton));
        idle();
    }

    /** Signs in on the kit's screen: the loading screen shows, then the main screen once the IM client connects. */
    private void loadThenMain(LoginActivity login, String user) {
        // The loading screen is checked while it still shows, before MainActivity is followed, and
        // the user id is read only after waitImConnected.
        LoadingDataActivity loading = follow(LoadingDataActivity.class);
        assertTrue(loading.findViewById(R.id.rce_loading_progress_view).isShown());
        follow(MainActivity.class);
        waitImConnected();
        // The cached id is the internal id, not the account typed: USER maps to "u001" and "sunqi"
        // to "u005" in these tests.
        assertEquals(user, CacheTask.getInstance().getUserId());
        assertTrue(login.isFinishing());
        // The login screen is asserted as finishing at once, but the loading screen closes later,
        // so it is waited for.
        waitFor("loading screen closed", loading::isFinishing);
    }

    @Test
    public void accountAndPasswordLoadDataThenMain() {
        LoginActivity login = openKitLogin();
        type(login, R.id.loginAccount, USER);
        type(login, R.id.loginPwd, "12345");
        // "12345" has five characters, so the button stays disabled; signInOnKit then retypes both
        // fields with the real password.
        assertFalse("a password under 6 characters can't be sent", login.findViewById(R.id.loginButton).isEnabled());
        signInOnKit(login, USER, PASSWORD);
        loadThenMain(login, "u001");
    }

    @Test
    public void wrongPasswordDialogLeadsToResetBySmsCode() {
        LoginActivity login = openKitLogin();
        // The first wrong attempt shows only a toast, no dialog.
        signInOnKit(login, USER, "Wrong999");
        waitToast("账号或密码错误");
        // The password field still holds "Wrong999", so this second tap is the second wrong
        // attempt and brings the dialog.
        tap(login.findViewById(R.id.loginButton));
        PwdErrorDialog dialog = nextErrorDialog(null);
        // After two wrong attempts, three chances are left, which matches the lock on the fifth
        // attempt in fifthWrongPasswordLocksTheAccount.
        assertEquals("密码错误，你还有3次机会", errors(dialog));
        tap(dialog.findViewById(R.id.rce_pwd_find));

        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        TextView prompt = reset.findViewById(R.id.resetToast);
        type(reset, R.id.account, "13800000001");
        tap(reset.findViewById(R.id.tv_verifyCode));
        waitFor("code sent", () -> "验证码已发送".contentEquals(prompt.getText()));
        // "000000" is a code the server refuses; the real one is typed next.
        type(reset, R.id.verifyCode, "000000");
        tap(reset.findViewById(R.id.actionButton));
        waitFor("wrong code refused", () -> "验证码不正确".contentEquals(prompt.getText()));
        type(reset, R.id.verifyCode, StandInServer.sentCode("13800000001"));
        tap(reset.findViewById(R.id.actionButton));
        View passwords = reset.findViewById(R.id.ll_reset_password);
        waitFor("password form", passwords::isShown);
        type(reset, R.id.newPassword, "Reset5678");
        // The confirmation differs by one character; the mismatch is checked at once, without
        // waiting, below.
        type(reset, R.id.confirmPassword, "Reset567");
        tap(reset.findViewById(R.id.actionButton));
        assertEquals("两次输入的密码不一致", prompt.getText().toString());
        type(reset, R.id.confirmPassword, "Reset5678");
        tap(reset.findViewById(R.id.actionButton));
        waitToast("密码重置成功");
        assertTrue(reset.isFinishing());

        // Back on the original login screen, which stayed open during the reset.
        signInOnKit(login, USER, "Reset5678");
        loadThenMain(login, "u001");
    }

    @Test
    public void fifthWrongPasswordLocksTheAccount() {
        LoginActivity login = openKitLogin();
        PwdErrorDialog dialog = null;
        // Attempt 1 gives a toast only. Attempts 2 to 4 each give a dialog that is dismissed.
        // Attempt 5 keeps its dialog for the lock message.
        for (int i = 1; i <= 5; i++) {
            signInOnKit(login, USER, "Wrong999");
            if (i > 1) {
                dialog = nextErrorDialog(dialog);
                if (i < 5) {
                    tap(dialog.findViewById(R.id.rce_pwd_know));
                    assertEquals("re-enter clears the password", "",
                            ((ClearWriteEditText) login.findViewById(R.id.loginPwd)).getText());
                }
            }
        }
        // The fifth wrong attempt no longer counts chances down but names a ten-minute wait.
        assertEquals("密码错误次数过多，请在10分钟后重试", errors(dialog));
        tap(dialog.findViewById(R.id.rce_pwd_know));
        signInOnKit(login, USER, PASSWORD);
        String wait = errors(nextErrorDialog(dialog));
        // 9 or 10 minutes are both accepted, so the check holds whether or not the remaining wait
        // has dropped below ten minutes.
        assertTrue("the right password waits too: " + wait,
                wait.matches("密码错误次数过多，请在(9|10)分钟后重试"));
        assertTrue(CacheTask.getInstance().getUserId().isEmpty());
    }

    private PwdErrorDialog nextErrorDialog(PwdErrorDialog previous) {
        // Compared by reference: with previous null, any PwdErrorDialog matches; otherwise only a
        // newer one does.
        waitFor("a new wrong-password dialog", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog() instanceof PwdErrorDialog);
        return (PwdErrorDialog) ShadowDialog.getLatestDialog();
    }

    private static String errors(PwdErrorDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.rce_pwd_errors)).getText().toString();
    }

    @Test
    public void firstLoginMustResetInitialPassword() {
        LoginActivity login = openKitLogin();
        // This account still has its initial password, so sign-in goes to the first-login reset
        // instead of the loading screen.
        signInOnKit(login, "sunqi", "Init1234");
        FirstLoginResetPwdActivity first = follow(FirstLoginResetPwdActivity.class);
        // Reusing the old password as the new one is refused with a toast.
        type(first, R.id.rce_login_reset_pwd, "Init1234");
        type(first, R.id.rce_login_reset_confirm_pwd, "Init1234");
        tap(first.findViewById(R.id.rce_login_reset_pwd_ok));
        assertEquals("新密码不能与旧密码相同", lastToast());
        type(first, R.id.rce_login_reset_pwd, "Fresh2024");
        type(first, R.id.rce_login_reset_confirm_pwd, "Fresh2025");
        tap(first.findViewById(R.id.rce_login_reset_pwd_ok));
        assertEquals("两次输入的密码不一致", lastToast());
        type(first, R.id.rce_login_reset_confirm_pwd, "Fresh2024");
        tap(first.findViewById(R.id.rce_login_reset_pwd_ok));

        // After the reset, a new LoginActivity is started, and the sign-in continues on it, not on
        // the first one.
        LoginActivity again = follow(LoginActivity.class);
        assertTrue(first.isFinishing());
        signInOnKit(again, "sunqi", "Fresh2024");
        loadThenMain(again, "u005");
    }
}
