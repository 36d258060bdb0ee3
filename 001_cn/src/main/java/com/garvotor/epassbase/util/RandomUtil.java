/*
 * Builds strings of random decimal digits, each drawn from 0 to 9 by one shared SecureRandom.
 */
package com.garvotor.epassbase.util;

import java.security.SecureRandom;

/**
 * 随机串工具
 */
public class RandomUtil {

    public static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 指定长度的数字随机串
     */
    public static String getNumRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        // Zero or negative length returns an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
