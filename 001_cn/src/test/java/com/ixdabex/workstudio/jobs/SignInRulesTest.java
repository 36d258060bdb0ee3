package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import cn.rongcloud.rce.lib.CacheTask;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.worklib.widview.SelfClearWriteEditText;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.LoginWebView;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.home.fragment.me.MeFragment;
import com.ixdabex.workstudio.ui.login.changePasswordFragment;
import com.ixdabex.workstudio.ui.login.loginActivity;
import stubs.server.StandInServer;

/**
 * Sign-in rules on the app's login screen: empty fields, a wrong password, the chat service refusing the account, the
 * first-login password change, a mobile number for the account, the remembered password, signing out.
 */
public class SignInRulesTest extends AuthJobBase {

    /**
     * Each call starts the app anew. The idle after the tap lets its handling run before the
     * caller reads a toast.
     */
    private loginActivity typeAndTap(String account, String password) {
        loginActivity login = startApp();
        type(login, R.id.loginAccount, account);
        type(login, R.id.loginPwd, password);
        tap(login.findViewById(R.id.login_button));
        idle();
        return login;
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLogin() {
        // With both fields empty, the account is checked first.
        loginActivity login = typeAndTap("", "");
        assertEquals("账号不能空", lastToast());
        type(login, R.id.loginAccount, USER);
        // The account is filled but the password is still empty, so the password message follows.
        tap(login.findViewById(R.id.login_button));
        assertEquals("密码不能空", lastToast());

        type(login, R.id.loginPwd, "Wrong999");
        tap(login.findViewById(R.id.login_button));
        // Waited for, not asserted, because the wrong password is refused by the server's answer.
        waitToast("账号或密码错误");
        // No activity was started, so the refusal leaves the user on login.
        assertNull("nothing opens", shadowOf(app()).peekNextStartedActivity());
        assertFalse(login.isFinishing());

        // forgotten password: the account service's page
        tap(login.findViewById(R.id.tv_forget_password));
        LoginWebView page = follow(LoginWebView.class);
        waitText(root(page), "忘记密码");
        String url = page.webView.getUrl();
        assertTrue(url, url.endsWith(":" + StandInServer.port() + "/sso/forgetPassword"));
    }

    @Test
    public void chatServiceRefusingAcceptedPasswordIsShown() throws Exception {
        // the chat service has locked the account after wrong passwords from another client
        for (int i = 0; i < 5; i++) {
            // Five wrong passwords posted straight to security_login. The right password typed
            // into the app afterwards must then get the locked-account toast.
            asUser(null, "POST", "/api/user/security_login", "{\"username\":\"" + USER + "\",\"password\":\"Wrong999\",\"agent\":{}}");
        }
        loginActivity login = typeAndTap(USER, PASSWORD);
        waitToast(login.getString(R.string.zz_rcekit_error_account_locked));
        assertFalse(login.isFinishing());
    }

    @Test
    public void firstLoginChangesInitialPasswordThenSignsIn() {
        // sunqi with its initial password is answered by the first-login dialog instead of home.
        loginActivity login = typeAndTap("sunqi", "Init1234");
        TextDialog dialog = waitDialog(TextDialog.class);
        assertEquals("由于你初次登录，需要进行修改密码！", dialog.text_content.getText().toString());
        // Confirming opens NoContentActivity, which hosts changePasswordFragment.
        confirm(dialog);
        NoContentActivity page = follow(NoContentActivity.class);
        View form = fragment(page, changePasswordFragment.class).getView();
        type(page, R.id.zz_change_password_old, "Init1234");
        type(page, R.id.zz_change_password_new, "NewPass88");
        type(page, R.id.zz_change_password_confirm, "NewPass88");
        // The submit button is taken from the fragment's own view.
        tap(form.findViewById(R.id.zz_change_password_submit));
        waitToast("密码修改成功，请使用新密码登录");
        // A successful change finishes the page and leaves the user back on the earlier login
        // activity.
        assertTrue(page.isFinishing());

        // back on the login screen: the old password is refused, the new one signs in
        type(login, R.id.loginPwd, "Init1234");
        // The old password is now refused, and the new one reaches home.
        tap(login.findViewById(R.id.login_button));
        waitToast("账号或密码错误");
        type(login, R.id.loginPwd, "NewPass88");
        tap(login.findViewById(R.id.login_button));
        follow(HomeActivity.class);
    }

    @Test
    public void mobileNumberSignsInRememberedAndSignOutAsksAgain() {
        loginActivity login = startApp();
        // A mobile number as the account. The user id u001 and the remembered account USER show it
        // signs in to the same account.
        type(login, R.id.loginAccount, "13800000001");
        type(login, R.id.loginPwd, PASSWORD);
        tap(login.findViewById(R.id.ll_register_protocol));
        tap(login.findViewById(R.id.login_button));
        HomeActivity home = follow(HomeActivity.class);
        assertEquals("u001", CacheTask.getInstance().getUserId());

        tab(home, TAB_ME);
        // This Me-tab row signs out: home finishes and the login screen opens again.
        tap(fragment(home, MeFragment.class).getView().findViewById(R.id.ll_content_6));
        assertTrue("home closed", home.isFinishing());
        login = follow(loginActivity.class);
        // The account field shows USER rather than the typed mobile number, and the password is
        // kept filled.
        assertEquals("remembered", USER, ((SelfClearWriteEditText) login.findViewById(R.id.loginAccount)).getText());
        assertEquals(PASSWORD, ((SelfClearWriteEditText) login.findViewById(R.id.loginPwd)).getText());

        // the next start does not sign in by the stored password again
        closeAll();
        forgetStarted();
        // After every activity is closed and the started list cleared, a fresh splash must lead to
        // login and not home, even with the password stored.
        open(SplashActivity.class, null);
        follow(loginActivity.class);
    }
}
