// Stand-in for the IM UI kit's string helpers.
package io.rong.imkit.utils;

public class StringUtils {
    /** The text with tabs, carriage returns and line feeds removed. */
    public static String getStringNoBlank(String str) {
        return str == null ? "" : str.replaceAll("[\\t\\r\\n]", "");
    }
}
