/*
 * Drives the kit's register screen under Robolectric and checks its outcomes. The first test opens
 * it from the kit's login, picks a country in the country picker and hands that result back by
 * hand, then asks for a code. It submits a wrong code, then the code StandInServer sent, and signs
 * in with the new account on the login screen still open beneath. The second test asks for a code
 * for an already registered number and expects a refusal prompt whose confirmation closes the
 * screen.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.LoadingDataActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.kit.ui.register.RegisterActivity;
import cn.rongcloud.rce.kit.ui.register.SelectCountryActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.search.SearchBarView;
import cn.rongcloud.widget.PromptDialog;
import com.ixdabex.workstudio.R;
import stubs.server.StandInServer;

/** Register an account with a country code from the kit's sign-in screen, then sign in with it. */
public class RegisterTest extends AuthJobBase {
    /**
     * Used as the typed phone, the key for StandInServer.sentCode and the login account, so all
     * three refer to the same registration.
     */
    private static final String PHONE = "61234567";

    /**
     * Returns the register screen the tap started; the login activity stays alive underneath and
     * is reused after registering.
     */
    private RegisterActivity openRegister(LoginActivity login) {
        tap(login.findViewById(R.id.tv_register_newuser));
        return follow(RegisterActivity.class);
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    private String remind(RegisterActivity register, int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    @Test
    public void registerWithCountryCodeThenSignIn() {
        LoginActivity login = openKitLogin();
        RegisterActivity register = openRegister(login);

        tap(register.findViewById(R.id.linear_register_phone));
        // The picker's result is not routed back automatically here, so the request intent is kept
        // for receiveResult to answer.
        Intent request = nextStarted();
        SelectCountryActivity countries = follow(SelectCountryActivity.class);
        tap(countries.findViewById(R.id.imgbtn_custom_nav_option));
        ((SearchBarView) countries.findViewById(R.id.search_bar)).getEditText().setText("香港");
        tapText(root(countries), "中国香港");
        // Choosing a country finishes the picker, which is when its result code and intent become
        // readable.
        assertTrue(countries.isFinishing());
        shadowOf(register).receiveResult(request, shadowOf(countries).getResultCode(),
                shadowOf(countries).getResultIntent());
        // The chosen country's dialling code now shows in the phone label.
        assertEquals("手机号 +852", remind(register, R.id.tv_register_phone));

        type(register, R.id.register_name, "周八");
        type(register, R.id.register_phone, PHONE);
        tap(register.findViewById(R.id.tv_register_verifyCode));
        // The code request answers asynchronously, so the label is polled until it reports the
        // code as sent.
        waitFor("code sent", () -> "验证码已发送".equals(remind(register, R.id.tv_remind_verifycode)));
        // A code that does not match the one sent, so the refusal below is expected.
        type(register, R.id.register_verifyCode, "0000");
        type(register, R.id.register_pwd, "Visit0r99");
        tap(register.findViewById(R.id.registerButton));
        waitFor("wrong code told", () -> "验证码不正确".equals(remind(register, R.id.tv_remind_verifycode)));
        assertFalse(register.findViewById(R.id.registerButton).isEnabled());

        // The code StandInServer issued for PHONE, which the success that follows depends on.
        type(register, R.id.register_verifyCode, StandInServer.sentCode(PHONE));
        tap(register.findViewById(R.id.registerButton));
        waitToast("注册成功");
        // Registering finishes the register screen, which leaves the original login screen to type
        // into.
        assertTrue(register.isFinishing());

        type(login, R.id.loginAccount, PHONE);
        type(login, R.id.loginPwd, "Visit0r99");
        tap(login.findViewById(R.id.loginButton));
        follow(LoadingDataActivity.class);
        follow(MainActivity.class);
        // A non-empty cached user id shows that the sign-in completed.
        assertFalse(CacheTask.getInstance().getUserId().isEmpty());
    }

    @Test
    public void registeredPhoneIsRefused() {
        RegisterActivity register = openRegister(openKitLogin());
        type(register, R.id.register_name, "张三");
        type(register, R.id.register_phone, "13800000001");
        tap(register.findViewById(R.id.tv_register_verifyCode));
        PromptDialog prompt = waitDialog(PromptDialog.class);
        assertEquals("该手机号已注册",
                ((TextView) prompt.findViewById(R.id.zz_common_prompt_message)).getText().toString());
        tap(prompt.findViewById(R.id.zz_common_prompt_ok));
        assertTrue(register.isFinishing());
    }
}
