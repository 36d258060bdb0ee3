package io.rongcloud.moment.lib.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the host app's session cookie and the signed-in user id to every moment request, so the
 * moment server can tell who is asking. Blank values are left out.
 */
public class AuthInterceptor implements Interceptor {
    /**
     * Volatile because requests read these on OkHttp threads while setCookieAndUserid may update
     * them elsewhere.
     */
    private volatile String cookie;
    private volatile String userId;

    public AuthInterceptor(String cookie, String userId) {
        setCookieAndUserid(cookie, userId);
    }

    public void setCookieAndUserid(String cookie, String userId) {
        this.cookie = cookie;
        this.userId = userId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(cookie)) {
            // header() replaces an existing Cookie header instead of adding a second one.
            builder.header("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.header("userId", userId);
        }
        return chain.proceed(builder.build());
    }
}
