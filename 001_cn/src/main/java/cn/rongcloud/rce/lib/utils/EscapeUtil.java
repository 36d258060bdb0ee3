package cn.rongcloud.rce.lib.utils;

/**
 * LIKE 查询关键字的转义
 */
public class EscapeUtil {

    /**
     * 以 "/" 转义 LIKE 的通配符 "%"、"_" 以及 "/" 本身，例如 "50%" 变为 "50/%"
     */
    public static String escapeChar(String keyword) {
        if (keyword == null) {
            return "";
        }
        // "/" is doubled first. Otherwise the slashes added before "%" and "_" would be doubled
        // again. The query must declare ESCAPE '/'.
        return keyword.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }
}
