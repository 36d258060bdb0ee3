/*
 * Builds a numeric string of the given length with SecureRandom. The first digit is 1 +
 * nextInt(9), so 1 to 9, and the rest are 0 to 9; length 0 gives an empty string.
 */
package cn.rongcloud.rce.kit.ui.util;

import java.security.SecureRandom;

/**
 * 随机串工具
 */
public class RandomUtil {
    private static final String DIGITS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成指定长度的随机数字串（首位不为 0），用作默认的会议房间号
     */
    public static String verifyUserName(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(i == 0 ? DIGITS.charAt(1 + RANDOM.nextInt(9)) : DIGITS.charAt(RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
