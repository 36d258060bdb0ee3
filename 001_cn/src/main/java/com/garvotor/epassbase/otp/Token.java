/*
 * Produces time-based one-time codes: generateCodes turns the current time into a count of whole
 * periods, and code hashes that counter with HMAC-SHA1 under the Base32-decoded secret, returning
 * a zero-padded decimal string. The no-argument constructor and public fields let TokenPersistence
 * rebuild tokens from JSON.
 */
package com.garvotor.epassbase.otp;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基于时间的动态口令令牌（TOTP，HMAC-SHA1，6 位）
 */
public class Token {

    public String label;
    /** Base32 编码的密钥 */
    public String secret;
    /** 口令切换周期，秒 */
    public int period = 30;
    public int digits = 6;

    public Token() {
    }

    public Token(String label, String secret, int period) {
        this.label = label;
        this.secret = secret;
        this.period = period > 0 ? period : 30;
    }

    /**
     * 生成当前时间窗口的口令
     */
    public TokenCode generateCodes() {
        long now = System.currentTimeMillis();
        long periodMillis = period * 1000L;
        // Example: now 65000 ms with period 30 gives periodMillis 30000, counter 2, and a window
        // ending at 90000 ms.
        long counter = now / periodMillis;
        return new TokenCode(code(counter), (counter + 1) * periodMillis);
    }

    public String code(long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(OtpUtils.decodeBase32(secret), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // Dynamic truncation: the low 4 bits of the last byte pick an offset from 0 to 15, so
            // the four bytes read from it fit in the 20-byte SHA-1 result; masking the top byte
            // with 0x7f keeps the value positive.
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            int mod = 1;
            for (int i = 0; i < digits; i++) {
                mod *= 10;
            }
            // With 6 digits mod is 1000000, and a result such as 42 is padded to 000042.
            StringBuilder code = new StringBuilder(Integer.toString(binary % mod));
            while (code.length() < digits) {
                code.insert(0, '0');
            }
            return code.toString();
        } catch (Exception e) {
            throw new IllegalStateException("otp failed", e);
        }
    }
}
