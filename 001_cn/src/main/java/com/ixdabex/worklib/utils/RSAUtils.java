/*
 * Encrypts text with an RSA public key held as Base64 text and returns Base64 ciphertext. encrypt
 * builds the cipher, gets the key from string2PublicKey, and logs any failure and returns an empty
 * string.
 */
package com.ixdabex.worklib.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    private final static String TAG = RSAUtils.class.getSimpleName();
    /**
     * PKCS#1 padding limits each call to the key size minus 11 bytes of input, so longer text
     * makes doFinal throw.
     */
    private static String sTransform = "RSA/None/PKCS1Padding";
    private static int sBase64Mode = Base64.DEFAULT;

    /**
     * 加密过程
     */
    public static String encrypt(String rawText) {
        // 公钥文本
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCt3RlX2VmWTEh90PNySjRc0ZLvNxG0SLv516HnOoGVq2IJ4hPh1kkCvAfHgsP2ABZdjAi+uoFeIRnjqNrUbiT97EV6IyCqcOqZHhrlBudDlnJxKV/xFhDbuX1lLKZPVgZQWb7IscZmPX8/eYs7NS3IU0/2nCstWhRB3iC+P8RnXQIDAQAB";
        if (TextUtils.isEmpty(key))
            return rawText;
        try {
            Cipher cipher = Cipher.getInstance(sTransform); // java默认"RSA"="RSA/ECB/PKCS1Padding"
            cipher.init(Cipher.ENCRYPT_MODE, string2PublicKey(key));
            // getBytes uses the platform default charset, and Base64.DEFAULT output wraps lines
            // and ends with a newline.
            return Base64.encodeToString(cipher.doFinal(rawText.getBytes()), sBase64Mode);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Reached only after an exception, including a null rawText.
        return "";
    }

    /**
     * 构造公钥
     */
    private static PublicKey string2PublicKey(String pubStr) throws Exception {
        // 把字符串类型H公钥转换成RSAPublicKey类型的公钥， 先通过Base64解码
        byte[] keyBytes = Base64.decode(pubStr, sBase64Mode);
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo, or generatePublic throws.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

}
