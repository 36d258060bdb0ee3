/*
 * Encrypts text with the RSA public key from FeatureConfigManager, decoding the key as Base64
 * X.509 data and returning the ciphertext as single-line Base64.
 */
package cn.rongcloud.rce.lib.utils;

import android.text.TextUtils;
import android.util.Base64;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器配置的 RSA 公钥加密密码
 */
public class RSAUtils {
    private static final String TAG = RSAUtils.class.getSimpleName();

    /**
     * 服务器没有配置公钥时原文返回（此时使用不加密的接口）；加密失败返回 ""
     */
    public static String encrypt(String rawText) {
        String key = FeatureConfigManager.getInstance().getPublicKey();
        // A null input is also returned as is.
        if (TextUtils.isEmpty(key) || rawText == null) {
            return rawText;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding caps the input at the key size minus 11 bytes, e.g. 245 UTF-8
            // bytes for a 2048-bit key; longer text throws and yields "".
            return Base64.encodeToString(cipher.doFinal(rawText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            RongLog.e(TAG, "encrypt: " + e);
        }
        return "";
    }
}
