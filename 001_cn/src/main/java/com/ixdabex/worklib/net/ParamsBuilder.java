/*
 * Holds a request body, resolves the request address, and stamps a JSON content type, the fixed
 * app id and any saved login values onto an OkHttp Request.Builder. Build an instance with
 * Builder, then call setBaseUrl to supply both the address and the Request.Builder, then call
 * addHeader; addHeader does nothing until setBaseUrl has run. Login values live in one private
 * SharedPreferences file, which the static setters write and addHeader and the getters read. The
 * remaining statics trim response text and write request outcomes to the log.
 */
package com.ixdabex.worklib.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdabex.worklib.utils.UserLog;

import okhttp3.Request;

/**
 * 请求参数：记录请求地址与请求体，给请求加上登录凭证头；
 * 登录凭证（access/refresh token、OA token、用户 id）存放在 HxDongliCache 中
 */
public class ParamsBuilder {
    private static final String TAG = "ParamsBuilder";
    /** 本客户端在应用平台中的应用 id 与授权串 */
    public static final String Hx_app_id_xb = "hx_app_xb";
    public static final String Hx_app_authorization_xb = "hx_app_xb_authorization";

    private static final String CACHE = "HxDongliCache";
    private static final String ACCESS_TOKEN = "data_access_token";
    private static final String REFRESH_TOKEN = "data_refresh_token";
    private static final String OA_TOKEN = "user_token";
    private static final String USER_ID = "params_user_id";

    /**
     * May be null; addHeader then sends only the content type and app id.
     */
    private final Context context;
    private final String body;
    private String url;
    private Request.Builder requestBuilder;

    private ParamsBuilder(Builder builder, Context context) {
        this.body = builder.body;
        this.context = context;
    }

    /**
     * 相对地址拼在 baseUrl 后，以 http 开头的地址原样使用；请求头加在 builder 上（addHeader）
     */
    public void setBaseUrl(String baseUrl, String url, Request.Builder builder) {
        // Any url starting with the four letters http is kept as it is. Otherwise it is appended
        // with no separator added, so baseUrl "B/" and "x" give "B/x". url must not be null.
        this.url = url.startsWith("http") ? url : baseUrl + url;
        this.requestBuilder = builder;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 加上 JSON 类型与已登录时的凭证头
     */
    public void addHeader() {
        if (requestBuilder == null) {
            return;
        }
        // header() replaces an existing value of the same name, so calling addHeader twice does
        // not duplicate these headers.
        requestBuilder.header("Content-Type", "application/json");
        requestBuilder.header("appId", Hx_app_id_xb);
        if (context == null) {
            return;
        }
        String token = GetToken(context);
        // An empty or missing token sends no token header, as before login.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.header("data-access-token", token);
        }
        String userId = read(context, USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            requestBuilder.header("userId", userId);
        }
    }

    /**
     * 请求体文本
     */
    @Override
    public String toString() {
        return body == null ? "" : body;
    }

    public static String getOaToken(Context context) {
        return read(context, OA_TOKEN);
    }

    public static String GetToken(Context context) {
        return read(context, ACCESS_TOKEN);
    }

    public static String GetRefreshToken(Context context) {
        return read(context, REFRESH_TOKEN);
    }

    /**
     * 保存登录接口响应头中的 data-access-token / data-refresh-token
     */
    public static void setToken(Context context, String accessToken, String refreshToken) {
        // context must not be null here, unlike in read. apply() writes to disk later, but reads
        // in this process already see the new values.
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit()
                .putString(ACCESS_TOKEN, accessToken)
                .putString(REFRESH_TOKEN, refreshToken)
                .apply();
    }

    public static void setUserId(Context context, String userId) {
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString(USER_ID, userId).apply();
    }

    /**
     * 响应体解码：服务端明文（JSON）返回时原样交给解析
     */
    public static String postSm4ToString(String raw) {
        // A null response becomes an empty string and surrounding whitespace is removed; no other
        // change is made.
        return raw == null ? "" : raw.trim();
    }

    /**
     * 请求成功的记录（请求体可能含密码，不记录）
     */
    public static void onSucceed(String tag, String url, String result) {
        UserLog.e(TAG, "onSucceed " + url + " result:" + result);
    }

    public static void onFail(String url, int code) {
        UserLog.e(TAG, "onFail " + url + " code:" + code);
    }

    public static void onFailException(String exception) {
        UserLog.e(TAG, "onFailException " + exception);
    }

    private static String read(Context context, String key) {
        // Each getter returns an empty string, never null, when the context is null or the key was
        // never saved.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static class Builder {
        private String body;

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public ParamsBuilder build(Context context) {
            return new ParamsBuilder(this, context);
        }
    }
}
