package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;

import cn.rongcloud.rce.kit.qrcode.barcodescanner.CaptureActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.login.LoadingDataActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import com.garvotor.epassbase.sp.SPUtils;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.auth.OtpActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/**
 * The account-auth sign-in that runs with the password sign-in gives the one-time-password screen its key;
 * the scan screen authorises a web login by its QR code (the gallery hands the picture, the system the result). The
 * auth SDK's SMS, gesture, fingerprint, face and voice sign-ins are called by no screen of the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondFactorTest extends AuthJobBase {

    private HomeActivity signedInWithAuthJwt() {
        HomeActivity home = signIn(USER, PASSWORD);
        // The account-auth sign-in runs alongside the password one and stores its JWT later. The
        // OTP screen and the scan need it, so the test waits until a value is stored.
        waitFor("account-auth JWT", () -> !"".equals(SPUtils.get(app(), "bambooclound_jwt", "")));
        return home;
    }

    /** Home header → shortcuts → "OTP": returns the OTP screen the app opens. */
    private OtpActivity openOtp(Activity home) {
        tap(home.findViewById(R.id.image_heard_4));
        AddFragmentActivity shortcuts = follow(AddFragmentActivity.class);
        tap(shortcuts.findViewById(R.id.auth_otp));
        return follow(OtpActivity.class);
    }

    @Test
    public void otpScreenShowsTheCodeOfTheAccountKey() throws Exception {
        OtpActivity otp = openOtp(signedInWithAuthJwt());
        // Spaces are stripped because the screen may group the digits.
        String shown = ((TextView) otp.findViewById(R.id.text)).getText().toString().replace(" ", "");
        // The key is fetched again from the server with the same password. The code shown must be
        // one of the six computed: two clocks times three windows.
        assertTrue("shown " + shown, totpCodes(serverOtpKey(USER, PASSWORD)).contains(shown));
        // The title counts the seconds left in the 30 s window, so it never exceeds 30.
        assertTrue("seconds left shown", Integer.parseInt(((TextView) otp.findViewById(R.id.title)).getText()
                .toString()) <= 30);
    }

    @Test
    public void otpScreenWithoutKeyTellsAndCloses() {
        // the kit's sign-in screen does not run the account-auth sign-in: no OTP key on this device
        LoginActivity login = openKitLogin();
        type(login, R.id.loginAccount, USER);
        type(login, R.id.loginPwd, PASSWORD);
        tap(login.findViewById(R.id.loginButton));
        follow(LoadingDataActivity.class);
        MainActivity home = follow(MainActivity.class);
        OtpActivity otp = openOtp(home);
        waitToast("当前没有OTP Key,无法生成动态码");
        assertTrue(otp.isFinishing());
    }

    @Test
    public void scanningWebLoginQrAuthorisesIt() throws Exception {
        HomeActivity home = signedInWithAuthJwt();
        // the web login shows the QR code of the session the auth server opened for it
        String qr = JsonParser.parseString(asUser(null, "POST", "/api/epass/api/login/qrcode", "{\"appId\":\"app001\"}"))
                .getAsJsonObject().get("body").toString();
        // toString keeps the body as JSON text, which is what the QR code carries.
        scan(home, qr);
        waitToast("二维码认证成功：,authList:qr,authedList:qr");
    }

    @Test
    public void scanningQrOfNoWebLoginIsRefused() {
        HomeActivity home = signedInWithAuthJwt();
        // A well-formed login QR code for a session the server never opened.
        scan(home, "{\"data\":{\"appId\":\"app001\",\"epsessionTag\":\"web-login-1\"}}");
        waitToast("二维码认证有误：二维码已失效，请刷新后重新扫描");
    }

    @Test
    public void scanningOtherQrIsRefused() {
        HomeActivity home = signedInWithAuthJwt();
        scan(home, "not-a-login-code");
        waitToast("二维码认证有误：二维码解密错误，请前后端配置保持一致");
    }

    /** Home header → scan → album: the picture holds the QR code; the scan result goes back to the home screen. */
    private void scan(HomeActivity home, String content) {
        tap(home.findViewById(R.id.image_heard_3));
        Intent scanRequest = nextStarted();
        CaptureActivity capture = follow(CaptureActivity.class);
        ShadowActivity shadowCapture = shadowOf(capture);
        // The capture screen is given home as its caller, as startActivityForResult would do.
        shadowCapture.setCallingActivity(home.getComponentName());
        pickQrPicture(capture, content);
        // The capture screen sets RESULT_SCAN, not RESULT_OK, after decoding the picture.
        assertEquals(CaptureActivity.RESULT_SCAN, shadowCapture.getResultCode());
        shadowOf(home).receiveResult(scanRequest, shadowCapture.getResultCode(), shadowCapture.getResultIntent());
        idle();
    }

    /** The account's OTP key as the auth server hands it out on a password sign-in. */
    private static String serverOtpKey(String user, String password) throws Exception {
        JsonObject answer = JsonParser.parseString(asUser(null, "POST", "/api/epass/api/auth/doauth",
                "{\"authType\":\"pwd\",\"authPara\":{\"loginName\":\"" + user + "\",\"password\":\"" + password
                        + "\"}}")).getAsJsonObject();
        return answer.getAsJsonObject("body").get("optkey").getAsString();
    }

    /** RFC 6238 codes (HMAC-SHA1, 30 s, 6 digits) of this window and its neighbours (the app's clock or this one). */
    private static List<String> totpCodes(String base32) throws Exception {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (char ch : base32.toCharArray()) {
            // Each character adds 5 bits. For example, "MZ" gives 01100 then 11001, ten bits; the
            // first byte written is 01100110 (0x66) and 2 bits stay.
            buffer = (buffer << 5) | alphabet.indexOf(ch);
            bits += 5;
            if (bits >= 8) {
                // Only the low bits of buffer are read, so older bits shifted past 32 do no harm.
                // Fewer than 8 bits left at the end are dropped.
                key.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
        List<String> codes = new ArrayList<>();
        // Both the JVM clock and Robolectric's shadow clock are used, since the app may read
        // either.
        for (long now : new long[]{System.currentTimeMillis(), ShadowSystem.currentTimeMillis()}) {
            // Three 30 s steps around now, so a code that changes during the test still matches.
            for (long counter = now / 30000 - 1; counter <= now / 30000 + 1; counter++) {
                // The counter is 8 big-endian bytes, which is ByteBuffer's default order.
                byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
                // The low 4 bits of the last byte pick an offset of 0..15. Reading 4 bytes from
                // there ends by byte 18 of SHA-1's 20.
                int o = h[h.length - 1] & 0x0f;
                // The top bit is masked, so the 31-bit value is never negative.
                int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8)
                        | (h[o + 3] & 0xff);
                // %06d keeps leading zeros: 1234 becomes "001234".
                codes.add(String.format("%06d", bin % 1000000));
            }
        }
        return codes;
    }
}
