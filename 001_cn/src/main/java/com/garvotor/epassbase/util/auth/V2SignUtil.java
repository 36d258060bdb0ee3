/*
 * Holds stateless crypto helpers: encryt and decrypt are inverse operations over the Base64(IV +
 * ciphertext) layout with a key derived by aesKey, while bodySign and encode both reduce to hmac
 * with different inputs. All methods are static and share one SecureRandom for IVs.
 */
package com.garvotor.epassbase.util.auth;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与报文加解密（V2）：
 * 加密为 AES/CBC/PKCS5Padding，密钥取 SHA-256(key) 的前 16 字节，结果为 Base64(IV + 密文)；
 * 签名为 HMAC-SHA256 的十六进制串（空密钥按 HMAC 规则以零填充）
 */
public class V2SignUtil {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final SecureRandom RANDOM = new SecureRandom();

    public static String encryt(String content, String key) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV per call makes equal plaintexts encrypt differently; decrypt reads
            // it back from the first 16 bytes.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            // Example: 3 bytes of UTF-8 pad to one 16-byte block, giving 32 bytes with the IV and
            // 44 Base64 characters.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto failure is rethrown unchecked, unlike decrypt, which declares its
            // exceptions.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static String decrypt(String content, String key) throws Exception {
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        // Data must hold the 16-byte IV plus some ciphertext; invalid Base64 already fails inside
        // decode.
        if (data.length <= 16) {
            throw new IllegalArgumentException("content too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
        return new String(cipher.doFinal(data, 16, data.length - 16), UTF8);
    }

    /**
     * 请求体签名，无请求体时对空串签名
     */
    public static String bodySign(String signKey, String body) {
        return hmac(signKey, body == null ? "" : body);
    }

    /**
     * 鉴权头：以鉴权密钥对 用户 + 时间戳 + 随机串 签名
     */
    public static String encode(String operator, String authKey, long timestamp, String randomStr) {
        // Parts are joined without separators, so operator u1, timestamp 1000 and random 42 sign
        // the text u1100042.
        return hmac(authKey, operator + timestamp + randomStr);
    }

    public static SecretKeySpec aesKey(String key) throws Exception {
        // A null key is treated as empty, so both give the same AES key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String hmac(String key, String content) {
        try {
            // A null or empty key becomes one zero byte, since SecretKeySpec rejects an empty key
            // array.
            byte[] keyBytes = key == null || key.isEmpty() ? new byte[1] : key.getBytes(UTF8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            byte[] result = mac.doFinal(content.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Each byte prints as two lowercase hex digits, so the 32-byte result gives 64
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }
}
