/*
 * Builds random lowercase hex strings from SecureRandom for use as SM4 keys.
 */
package com.ixdabex.worklib.utils;

import java.security.SecureRandom;

/**
 * SM4 密钥工具
 */
public class SM4Utils2New {
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成指定长度的随机十六进制串，例如 32 位即 128 位密钥
     */
    public static String getRandomValue(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character carries 4 random bits, and a length of 0 gives an empty string.
            sb.append(HEX[RANDOM.nextInt(16)]);
        }
        return sb.toString();
    }
}
