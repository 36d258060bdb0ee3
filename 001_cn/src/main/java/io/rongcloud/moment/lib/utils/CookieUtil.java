package io.rongcloud.moment.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.manager.CacheManager;

import java.util.Set;

/**
 * Reads the host app's saved session cookies, which the moment server accepts for sign-in.
 */
public class CookieUtil {
    private CookieUtil() {
    }

    /**
     * The cookies the app server set at sign-in, as stored (name=value plus attributes), joined
     * with "; ". Empty when none is saved.
     */
    public static String getCookie(Context context) {
        if (context == null) {
            return "";
        }
        // Stored entries can still carry attributes; cutCookie strips them.
        Set<String> cookies = CacheManager.getInstance().getCookie();
        return cookies == null ? "" : TextUtils.join("; ", cookies);
    }

    /**
     * Keeps only the name=value pairs, dropping attributes such as path, domain or expires, e.g.
     * "sid=1; path=/; httponly" gives "sid=1".
     */
    public static String cutCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String part : cookie.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            // Names compare in lower case, so "Path" and "PATH" are dropped too.
            String name = (eq < 0 ? item : item.substring(0, eq)).toLowerCase();
            // eq <= 0 also drops flags without "=", like "httponly" or "secure", and items
            // starting with "=".
            if (eq <= 0 || name.equals("path") || name.equals("domain") || name.equals("expires")
                    || name.equals("max-age") || name.equals("samesite")) {
                continue;
            }
            // The separator goes only between kept items, so there is no leading or trailing "; ".
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
