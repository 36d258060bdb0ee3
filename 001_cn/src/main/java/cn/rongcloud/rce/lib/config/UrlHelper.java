/*
 * Picks one usable base URL from a configured list.
 */
package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

import java.util.List;

/**
 * 从配置的地址列表中选取可用地址
 */
public class UrlHelper {

    /**
     * 返回列表中第一个非空地址，去掉末尾的 "/"；没有可用地址时返回 ""
     */
    public static String getConfigUrl(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    // Only one trailing slash is removed: "host/api/" gives "host/api", while
                    // "host/api//" gives "host/api/".
                    return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
                }
            }
        }
        return "";
    }
}
