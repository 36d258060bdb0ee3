/*
 * Sets up the stored one-time-password token: initOtp validates a Base32 secret with decodeBase32,
 * saves it in preferences, reads the stored period, and saves a Token through TokenPersistence
 * under a fixed label, replacing any earlier token with that label.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

import java.io.ByteArrayOutputStream;

/**
 * 二步验证（OTP）初始化
 */
public class OtpUtils {

    public static final String TOKEN_LABEL = "epass";
    public static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * 保存 OTP 密钥（Base32）并以当前的口令周期建立令牌；空密钥或无法解码的密钥不做改动
     */
    public static void initOtp(Context context, String otpKey) {
        if (otpKey == null || "".equals(otpKey)) {
            return;
        }
        try {
            // Decoding here only validates the key; the bytes are discarded and the raw Base32
            // text is what gets stored.
            decodeBase32(otpKey);
        } catch (IllegalArgumentException e) {
            LogUtil.getInstance().e("OTP密钥格式错误");
            return;
        }
        SPUtils.put(context, "bambooclound_user_otpkey", otpKey);
        // The period defaults to 30 seconds when nothing is stored; Token also turns zero or
        // negative values back into 30.
        int step = (int) SPUtils.get(context, "bambooclound_user_otp_step", 30);
        new TokenPersistence(context).save(new Token(TOKEN_LABEL, otpKey, step));
    }

    public static byte[] decodeBase32(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        // Input is upper-cased and padding, spaces and dashes are skipped, so lower-case and
        // grouped keys are accepted.
        for (char c : text.toUpperCase().toCharArray()) {
            if (c == '=' || c == ' ' || c == '-') {
                continue;
            }
            int value = BASE32.indexOf(c);
            if (value < 0) {
                throw new IllegalArgumentException("not base32: " + c);
            }
            // Only the lowest pending bits matter; bits shifted out of the int are harmless
            // because each write masks to 8 bits. Example: M and Z give 12 and 25, 10 bits, and
            // write 409 >> 2 = 102.
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        // Fewer than 8 useful bits in total, such as a single character, yield no byte and are
        // rejected.
        if (out.size() == 0) {
            throw new IllegalArgumentException("empty key");
        }
        return out.toByteArray();
    }
}
