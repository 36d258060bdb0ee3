/*
 * Builds one Retrofit instance with Gson conversion and NetStateLiveData call adapters. Every
 * request passes through HeaderInterceptor, which reads the current auth, RCMT token and cookies
 * from CacheManager on each call. Values changed there therefore apply to the next request without
 * rebuilding the client. Cookies from responses are written back to the same cache, so later
 * requests resend them.
 */
package cn.rongcloud.common.net.client;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.CommonConstant;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.adapter.LiveDataCallAdapterFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 会议服务的 Retrofit 客户端：请求带上登录得到的 Authorization、会控 token 和 cookie，
 * 响应里的 Set-Cookie 缓存到 CacheManager
 */
public class RetrofitClient {
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_RCMT_TOKEN = "RCMT-Token";

    private final Retrofit retrofit;

    public RetrofitClient(Context context, String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CommonConstant.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(CommonConstant.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(CommonConstant.READ_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            CacheManager cacheManager = CacheManager.getInstance();
            // Headers are rebuilt from the cache for every request, never stored in the client.
            Request.Builder builder = chain.request().newBuilder();
            String auth = cacheManager.getAuth();
            if (!TextUtils.isEmpty(auth)) {
                // header() replaces any value the service method set. Empty values are skipped so
                // that no blank header is sent.
                builder.header(HEADER_AUTHORIZATION, auth);
            }
            String rcmtToken = cacheManager.getRcmtToken();
            if (!TextUtils.isEmpty(rcmtToken)) {
                builder.header(HEADER_RCMT_TOKEN, rcmtToken);
            }
            for (String cookie : cacheManager.getCookie()) {
                // addHeader sends each cached cookie as its own Cookie header.
                builder.addHeader("Cookie", cookie);
            }
            Response response = chain.proceed(builder.build());
            List<String> setCookies = response.headers("Set-Cookie");
            // The cache is only updated when the response sets cookies, so responses without
            // Set-Cookie leave it unchanged.
            if (!setCookies.isEmpty()) {
                HashSet<String> cookies = new HashSet<>();
                for (String setCookie : setCookies) {
                    int end = setCookie.indexOf(';');
                    // Keeps only the name=value part. For example, "sid=abc; Path=/; HttpOnly"
                    // becomes "sid=abc". The HashSet drops repeated pairs.
                    cookies.add(end > 0 ? setCookie.substring(0, end) : setCookie);
                }
                cacheManager.cacheCookie(cookies);
            }
            return response;
        }
    }
}
