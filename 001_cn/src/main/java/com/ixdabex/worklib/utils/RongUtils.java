/*
 * Delegates MD5 hashing to the IM kit's RongUtils of the same name.
 */
package com.ixdabex.worklib.utils;

public class RongUtils {
    /**
     * 32 位小写 md5
     */
    public static String md5(String text) {
        return io.rong.imkit.utils.RongUtils.md5(text);
    }
}
