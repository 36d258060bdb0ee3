/*
 * Checks the gesture lock and fingerprint set in device safety, on return to the app and on a
 * fresh start. Gestures are drawn by sending touch events to a 3×3 pattern view whose dots are
 * numbered row by row from 0 to 8. restart closes every screen and starts the splash again, as
 * after the process ended. The splash must then go home, to the pattern, to the fingerprint prompt
 * or to login, depending on what is stored and what the server answers.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import cn.rongcloud.rce.kit.lock.manager.LockManager;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.activity.PatternLockViewActivity;
import com.ixdabex.workstudio.activity.SplashActivity;
import com.ixdabex.workstudio.fragment.PatternLockViewFragment;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.home.fragment.me.MeFragment;
import com.ixdabex.workstudio.ui.login.loginActivity;
import stubs.server.StandInServer;

/**
 * The gesture lock and the fingerprint set in "device safety" lock the app when the user comes back to it;
 * the splash's routes on the next start (fingerprint, gesture, stored password) and their failures.
 */
public class LockTest extends AuthJobBase {
    /**
     * Dots run row by row: 0, 1, 2 is the top row and 5, 8 go down the right column; five dots
     * pass the four-dot minimum.
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    /** Me → device safety: returns the page. */
    private NoContentActivity deviceSafety(HomeActivity home) {
        // Me tab, first content row: the device safety page.
        tab(home, TAB_ME);
        tap(fragment(home, MeFragment.class).getView().findViewById(R.id.ll_content_1));
        return follow(NoContentActivity.class);
    }

    /** Device safety → gesture switch → draw the pattern twice. */
    private void setGesture(NoContentActivity safety) {
        // The gesture switch opens the pattern screen to set a gesture.
        tap(safety.findViewById(R.id.switch_1));
        PatternLockViewActivity set = follow(PatternLockViewActivity.class);
        assertEquals("请绘制手势密码", hint(set));
        // Three dots are refused with the four-dot hint before the real pattern is drawn twice.
        draw(set, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint(set));
        draw(set, PATTERN);
        assertEquals("请再次绘制手势密码", hint(set));
        draw(set, PATTERN);
        waitToast("手势密码设置成功");
        assertTrue(set.isFinishing());
        // A non-empty stored lock password shows the gesture was saved.
        assertFalse(UserCache.getHongXinDongLiUserCache(app(), UserCache.USER_LOCK_PASSWORD).isEmpty());
        settle();
    }

    /** Device safety → fingerprint switch (the device has an enrolled fingerprint). */
    private void setFingerprint(NoContentActivity safety) {
        // The shadow biometric manager must report an enrolled fingerprint before the switch is
        // tapped.
        ShadowBiometricManager device = Shadow.extract(app().getSystemService(
                android.hardware.biometrics.BiometricManager.class));
        device.setCanAuthenticate(true);
        tap(safety.findViewById(R.id.switch_2));
        // The fingerprint flag is stored as the text "true".
        assertEquals("true", UserCache.getHongXinDongLiUserCache(app(), UserCache.USER_LOCK_FINGERPRINT));
    }

    private static View patternView(PatternLockViewActivity screen) {
        // The pattern view is the fragment root's second child; its first child holds the hint
        // text.
        return ((ViewGroup) fragment(screen, PatternLockViewFragment.class).getView()).getChildAt(1);
    }

    private static String hint(PatternLockViewActivity screen) {
        return ((TextView) ((ViewGroup) fragment(screen, PatternLockViewFragment.class).getView()).getChildAt(0))
                .getText().toString();
    }

    /** The finger goes down on the first dot, over the others, and up on the last. */
    private void draw(PatternLockViewActivity screen, int... dots) {
        // The view must already be laid out; with zero width every point would land at 0,0.
        View pattern = patternView(screen);
        assertTrue("pattern laid out", pattern.getWidth() > 0);
        float cell = pattern.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs dots.length + 1 times: a down on the first dot, a move to each next dot, and an up
        // that repeats the last dot.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            // Each point is a cell centre: with width 300, cell is 100 and dot 5 maps to x 250, y
            // 150; times step by 20 ms.
            MotionEvent e = MotionEvent.obtain(t, t + 20L * i, action, cell * (dot % 3) + cell / 2,
                    cell * (dot / 3) + cell / 2, 0);
            pattern.dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets the result of the drawn pattern reach the screen before the next check.
        idle();
    }

    /** The app starts again from its launcher (its process ended). */
    private SplashActivity restart() {
        // closeAll and forgetStarted clear the open screens and the started-activity record, so
        // the splash starts with nothing behind it.
        closeAll();
        forgetStarted();
        return open(SplashActivity.class, null);
    }

    @Test
    public void gestureLocksTheAppOnReturn() {
        NoContentActivity safety = deviceSafety(signIn(USER, PASSWORD));
        setGesture(safety);
        leaveApp();
        // Leaving the app locks it once a gesture is set.
        assertEquals(LockManager.LOCK_STATE_LOCKED, LockManager.getInstance().getLockState());
        returnTo(safety);

        PatternLockViewActivity unlock = follow(PatternLockViewActivity.class);
        assertEquals("请绘制手势密码解锁", hint(unlock));
        // With a lock the back button is hidden, so the lock screen cannot be left.
        assertFalse("no way back past the lock", unlock.findViewById(R.id.back).isShown());
        // A wrong four-dot pattern leaves four more tries.
        draw(unlock, 0, 3, 6, 7);
        assertEquals("密码错误，还可以输入4次", hint(unlock));
        draw(unlock, PATTERN);
        assertTrue(unlock.isFinishing());
        assertEquals(LockManager.LOCK_STATE_UNLOCKED, LockManager.getInstance().getLockState());
        // each time the user comes back
        leaveApp();
        returnTo(safety);
        follow(PatternLockViewActivity.class);
    }

    @Test
    public void fingerprintUnlocksOnReturnOrFallsBackToLogin() {
        NoContentActivity safety = deviceSafety(signIn(USER, PASSWORD));
        setFingerprint(safety);
        leaveApp();
        returnTo(safety);
        waitFor("fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A successful fingerprint unlocks the app.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(LockManager.LOCK_STATE_UNLOCKED, LockManager.getInstance().getLockState());

        leaveApp();
        returnTo(safety);
        waitFor("fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A lockout error sends the user to login instead.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "too many attempts");
        follow(loginActivity.class);
    }

    @Test
    public void nextStartSignsInByStoredPasswordGestureOrFingerprint() {
        HomeActivity home = signIn(USER, PASSWORD);
        // With only the stored password, the splash goes straight home.
        restart();
        home = follow(HomeActivity.class);

        // With a gesture set, the splash asks for the pattern first.
        setGesture(deviceSafety(home));
        restart();
        PatternLockViewActivity unlock = follow(PatternLockViewActivity.class);
        draw(unlock, PATTERN);
        home = follow(HomeActivity.class);

        NoContentActivity safety = deviceSafety(home);
        // The gesture switch is tapped again before fingerprint is turned on, so the next start
        // expects the fingerprint prompt.
        tap(safety.findViewById(R.id.switch_1));
        setFingerprint(safety);
        restart();
        waitFor("fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        follow(HomeActivity.class);
    }

    @Test
    public void storedPasswordChangedElsewhereAsksToSignInOnNextStart() throws Exception {
        signIn(USER, PASSWORD);
        // the account's password is changed on another device
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.port()
                + "/api/user/changePassword").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"username\":\"zhangsan\",\"oldPassword\":\"Pass1234\",\"newPassword\":\"Other777\"}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The server must accept the change, so the stored password is stale at restart.
        assertEquals(200, c.getResponseCode());
        restart();
        follow(loginActivity.class);
    }

    @Test
    public void chatServiceRefusingStoredPasswordOnStartAsksToSignIn() throws Exception {
        signIn(USER, PASSWORD);
        // the chat service locks the account after wrong passwords from another client
        for (int i = 0; i < 5; i++) {
            asUser(null, "POST", "/api/user/security_login", "{\"username\":\"" + USER + "\",\"password\":\"Wrong999\",\"agent\":{}}");
        }
        restart();
        follow(loginActivity.class);
        // The splash's sign-in fails, so login opens with the account-locked toast.
        waitToast(app().getString(R.string.zz_rcekit_error_account_locked));
    }

    @Test
    public void fiveWrongGesturesOnStartClearTheLockAndAskToSignIn() {
        setGesture(deviceSafety(signIn(USER, PASSWORD)));
        restart();
        PatternLockViewActivity unlock = follow(PatternLockViewActivity.class);
        // Five wrong patterns on start clear the stored gesture and send the user to login.
        for (int i = 0; i < 5; i++) {
            draw(unlock, 6, 7, 8, 5);
        }
        waitToast("手势密码错误次数过多，请重新登录");
        follow(loginActivity.class);
        assertTrue(UserCache.getHongXinDongLiUserCache(app(), UserCache.USER_LOCK_PASSWORD).isEmpty());
    }
}
