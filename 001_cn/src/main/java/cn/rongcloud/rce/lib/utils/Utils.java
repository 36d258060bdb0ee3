/*
 * Digests the concatenated strings with MD5 and encodes the 16 bytes as URL-safe Base64 without
 * padding or line breaks.
 */
package cn.rongcloud.rce.lib.utils;

import android.util.Base64;

import cn.rongcloud.common.log.RongLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * 公共工具
 */
public class Utils {

    /**
     * 字符串依次拼接后的 MD5 摘要，以不带填充、URL 安全的 Base64 表示（22 个字符），
     * 相同的输入总得到相同的结果；摘要失败时返回 ""
     */
    public static String shortMD5(List<String> strings) {
        StringBuilder sb = new StringBuilder();
        // A null list is hashed like an empty one; with no separator, ["ab", "c"] and ["a", "bc"]
        // give the same result.
        if (strings != null) {
            for (String s : strings) {
                sb.append(s);
            }
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (Exception e) {
            RongLog.e("Utils", "shortMD5: " + e);
            return "";
        }
    }
}
