/*
 * Wraps one OkHttp client for a moments backend: relative endpoint paths are appended to a shared
 * base URL, most requests carry an authorization header, and JSON replies are parsed with Gson
 * into a code-plus-result envelope before reaching a Callback. The constructor builds the client
 * once. Every request passes an outer interceptor, which sends the error code of failed base-URL
 * replies to a MomentInterceptor, and then the AuthInterceptor holding cookie and user id. get,
 * getToken, post, put and delete enqueue asynchronously and funnel replies into handleResponse,
 * which picks the parse target from the callback's generic type; postExecute is the blocking
 * variant. Downloads and uploads use derived clients for progress reporting, and tagged calls can
 * be cancelled by tag.
 */
package io.rongcloud.moment.lib.net;

import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import io.rong.common.utils.SSLUtils;
import io.rongcloud.moment.lib.model.internal.GsonBaseResult;
import io.rongcloud.moment.lib.model.internal.GsonInfoResult;
import io.rongcloud.moment.lib.net.callback.ProgressCallback;
import io.rongcloud.moment.lib.net.interceptor.AuthInterceptor;
import io.rongcloud.moment.lib.utils.MediaUtils;
import io.rongcloud.moment.lib.utils.MomentSslManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class MomentNetClient {
    private static final String TAG = MomentNetClient.class.getSimpleName();
    /**
     * Static, so every instance shares it; endpoints are built as BASE_URL + interface_url, e.g.
     * "/feeds" becomes ".../moments/api/feeds", and the error interceptor matches request URLs
     * against this prefix at the time each reply arrives.
     */
    private static String BASE_URL = "http://moments-test.example/moments/api";
    private static final String AUTH_KEY = "authorization";
    /**
     * Content type for every body sent by post, postExecute, put and delete, including empty
     * bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * handleResponse reads T from the first generic interface of the callback's class, so callers
     * pass an instance of a class that directly declares Callback<SomeType>, such as an anonymous
     * class.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFail(MomentErrorCode errorCode);
    }

    /**
     * Static and shared across instances; starts empty and is copied into each request when that
     * request is built, so get, post, put, delete and postExecute send it, while getToken,
     * downloadFile and uploadFile add no such header themselves.
     */
    private static String AUTH_VALUE = "";
    private OkHttpClient okHttpClient;
    private Gson gson;

    /**
     * Kept as a field so setAuthValue can change cookie and user id on the client that has already
     * been built.
     */
    private AuthInterceptor mAuthInterceptor;

    public MomentNetClient(String cookie, String userId) {
        mAuthInterceptor = new AuthInterceptor(cookie, userId);
        init();
    }

    /**
     * BASE_URL is replaced by the argument only when CacheManager holds a non-empty configured
     * moment base URL; otherwise the current value stays.
     */
    public void setMomentBaseUrl(String url) {
        RongLog.d(TAG, "moment base url: " + url);
        String momentUrl = CacheManager.getInstance().getMomentBaseUrl();
        RongLog.d(TAG, "setMomentBaseUrl: config url: " + momentUrl);
        if (!TextUtils.isEmpty(momentUrl)) {
            BASE_URL = url;
        }
    }

    /**
     * Requests already built keep the header value they were built with; only requests built
     * afterwards see the new value, while the interceptor's cookie and user id are updated in
     * place.
     */
    public void setAuthValue(String value, String cookie, String userId) {
        this.AUTH_VALUE = value;
        mAuthInterceptor.setCookieAndUserid(cookie, userId);
    }

    public String getAuthValue() {
        return this.AUTH_VALUE;
    }

    /**
     * Called once from the constructor; the error-code interceptor is added before the
     * AuthInterceptor, so it is the outer one and sees the final response after the auth step has
     * run.
     */
    private void init() {
        final MomentInterceptor momentInterceptor = new MomentInterceptor();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // Only non-2xx replies are inspected; successful replies pass through
                        // untouched.
                        if (!response.isSuccessful()) {
                            // 以 baseurl 开头的host 做统一的错误处理
                            if (chain.request().url().toString().startsWith(BASE_URL)) {
                                BufferedSource source = response.body().source();
                                // Asking for Long.MAX_VALUE bytes loads the whole body into the
                                // source's buffer, and reading from a clone leaves those bytes in
                                // place, so handleResponse can still read response.body() later.
                                source.request(Long.MAX_VALUE);
                                Buffer buffer = source.buffer();
                                Charset charset = Charset.forName("UTF-8");
                                String resp = buffer.clone().readString(charset);
                                // A body that is not a JSON envelope, such as an HTML error page,
                                // is only logged, and the response is still returned unchanged.
                                try {
                                    GsonBaseResult baseResult = gson.fromJson(resp, GsonBaseResult.class);
                                    momentInterceptor.intercept(MomentErrorCode.valueOf(baseResult.getCode()));
                                    RongLog.d(TAG, "MomentErrorCode.valueOf: " + baseResult.getCode());
                                } catch (Exception e) {
                                    printException("init", e);
                                }
                            }
                        }
                        return response;
                    }
                })
                .addInterceptor(mAuthInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        okHttpClientBuilder.sslSocketFactory(MomentSslManager.getInstance().createSSLSocketFactory(), MomentSslManager.getInstance().getTrustManager());
        okHttpClient = okHttpClientBuilder.build();
        // serializeNulls makes null map values appear as JSON null in request bodies instead of
        // being dropped.
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * 获取 token 的 get 请求，不带 authorization 头
     *
     * @param interface_url
     * @param params
     * @param callback
     */
    public <T> void getToken(final String interface_url, final Map<String, String> params, final Callback<T> callback) {
        // Query parameters go through addQueryParameter, which percent-encodes keys and values; no
        // authorization header is added here.
        HttpUrl url = HttpUrl.parse(BASE_URL + interface_url);
        HttpUrl.Builder mBuilder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                mBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        final Request request = new Request.Builder()
                .url(mBuilder.build())
                .build();
        // OkHttp runs these callbacks on its dispatcher threads, not on the Android main thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(interface_url, call, response, callback);
            }
        });
    }

    /**
     * Takes an absolute URL that is not joined to BASE_URL, saves the body into the media cache
     * directory and reports completion with onSuccess(null); the saved path is not passed back.
     */
    public void downloadFile(String mThumbnailUrl, final String fileName,
                             Map<String, String> params,
                             final Callback callback, final ProgressCallback progressCallback) {
        OkHttpClient client = okHttpClient;
        if (progressCallback != null) {
            // newBuilder shares the dispatcher and connection pool with the main client, so
            // cancelRequest still finds this call even when a progress-reporting client is used.
            client = client.newBuilder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(
                                            originalResponse.body(),
                                            progressCallback))
                                    .build();
                        }
                    })
                    .build();
        }
        HttpUrl url = HttpUrl.parse(mThumbnailUrl);
        HttpUrl.Builder builderUrl = url.newBuilder();

        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builderUrl.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(builderUrl.build())
                .tag(mThumbnailUrl)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    if (!response.isSuccessful()) {
                        // Here the HTTP status code itself goes to MomentErrorCode.valueOf, not a
                        // code parsed from the body.
                        callback.onFail(MomentErrorCode.valueOf(response.code()));
                        RongLog.e(TAG, "The error code is " + response.code());
                    } else {
                        try {
                            BufferedSource source = response.body().source();
                            // The file name goes through MediaUtils.getImageName before being
                            // joined to the cache path.
                            BufferedSink sink = Okio.buffer(Okio.sink(new File(MediaUtils.getCachePath() + File.separator + MediaUtils.getImageName(fileName))));
                            source.readAll(sink);
                            sink.flush();
                            sink.close();
                            source.close();
                            callback.onSuccess(null);
                        } catch (Exception e) {
                            callback.onFail(MomentErrorCode.NETWORK_ERROR);
                        }
                    }
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param tag
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void uploadFile(String tag,
                               final String url,
                               final Map<String, Object> params,
                               final String mediaType,
                               final Callback<T> callback,
                               final ProgressCallback progressCallback) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                if (params.get(key) instanceof File) {
                    File file = (File) params.get(key);
                    Buffer sink = new Buffer();
                    sink.writeAll(Okio.source(file));
                    // readByteArray pulls the entire file into memory before it is attached as a
                    // part.
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(mediaType), sink.readByteArray()));
                } else {
                    builder.addFormDataPart(key, (String) params.get(key));
                }
            }

            RequestBody requestBody = builder.build();
            // 如果需要显示进度的文件内容
            if (progressCallback != null) {
                // Wrapping the finished multipart body lets the progress callback see bytes as
                // OkHttp writes them.
                requestBody = new ProgressRequestBody(requestBody, progressCallback);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(requestBody)
                    .build();
            // A derived client with the same 60 s write timeout; it shares the main dispatcher, so
            // cancelRequest(tag) can cancel the upload.
            okHttpClient.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS).build()
                    .newCall(request)
                    .enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null) callback.onFail(MomentErrorCode.NETWORK_ERROR);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (callback != null) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(MomentErrorCode.valueOf(response.code()));
                                    RongLog.e(TAG, "The error code is " + response.code());
                                } else {
                                    ((Callback) callback).onSuccess("");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty tags are ignored; queued and running calls on the shared dispatcher are both
     * scanned because a call may be in either list. The tags set in the shown code are the
     * download URL and the upload tag.
     */
    public void cancelRequest(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 无参 get 请求
     *
     * @param interface_url
     * @param callback
     */
    public <T> void get(final String interface_url, final Callback<T> callback) {
        get(interface_url, null, callback);
    }

    /**
     * 带参 get 请求
     *
     * @param interface_url
     * @param params
     * @param callback
     */
    public <T> void get(final String interface_url, Map<String, String> params, final Callback<T> callback) {
        // HttpUrl.parse returns null for a malformed URL; this method then returns without calling
        // the callback.
        HttpUrl url = HttpUrl.parse(BASE_URL + interface_url);
        if (url == null) return;
        HttpUrl.Builder mBuilder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                mBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        final Request.Builder builder = new Request.Builder()
                .addHeader(AUTH_KEY, AUTH_VALUE)
                .url(mBuilder.build());
        final Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(interface_url, e);
                    e.printStackTrace();
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(interface_url, call, response, callback);
            }
        });
    }

    /**
     * 无参 post 请求，body 为空
     *
     * @param interface_url
     * @param callback
     */
    public <T> void post(final String interface_url, final Callback<T> callback) {
        // The cast picks the String overload, since a bare null would match both the Map and
        // String versions.
        post(interface_url, (String) null, callback);
    }

    /**
     * 带参 post 请求
     *
     * @param interface_url
     * @param params
     * @param callback
     */
    public <T> void post(final String interface_url, Map<String, ? extends Object> params, final Callback<T> callback) {
        // A null map leads to a null body, which the String overload turns into an empty JSON
        // body.
        String jsonParam = null;
        if (params != null) {
            jsonParam = gson.toJson(params);
        }
        post(interface_url, jsonParam, callback);
    }

    /**
     * post 请求，body 自定义
     *
     * @param interface_url
     * @param body
     * @param callback
     */
    public <T> void post(final String interface_url, String body, final Callback<T> callback) {
        final Request.Builder builder = new Request.Builder();
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; that case
            // is reported as ARGUMENT_ERROR and nothing is sent.
            builder.url(BASE_URL + interface_url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(MomentErrorCode.ARGUMENT_ERROR);
            }
            printException(BASE_URL + interface_url, e);
            e.printStackTrace();
            return;
        }

        builder.addHeader(AUTH_KEY, AUTH_VALUE);
        // An empty string still produces a body, so the POST always carries a JSON content type.
        if (body == null) body = "";
        RequestBody requestBody = RequestBody.create(JSON, body);
        builder.post(requestBody);
        final Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(interface_url, e);
                    e.printStackTrace();
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(interface_url, call, response, callback);
            }
        });
    }

    /**
     * Blocking variant of post that runs on the calling thread; bodyClass is only used through
     * getClass() to choose the result type, and the parsed result is returned, or null when the
     * call throws, the code is not SUCCESS or the JSON is malformed.
     */
    public <T> Object postExecute(String interface_url, String body, T bodyClass) {
        final Request.Builder builder = new Request.Builder();
        try {
            builder.url(BASE_URL + interface_url);
        } catch (IllegalArgumentException e) {
            printException(BASE_URL + interface_url, e);
            e.printStackTrace();
        }

        builder.addHeader(AUTH_KEY, AUTH_VALUE);
        if (body == null) body = "";
        RequestBody requestBody = RequestBody.create(JSON, body);
        builder.post(requestBody);

        final Request request = builder.build();
        Call call = okHttpClient.newCall(request);

        Response response = null;
        try {
            // execute blocks until the reply arrives, so Android forbids this on the main thread.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null) {
            return handleResponseExecute(interface_url, response, bodyClass);
        }

        return null;
    }

    /**
     * put 请求
     *
     * @param interface_url
     * @param params
     * @param callback
     */
    public <T> void put(final String interface_url, Map<String, ? extends Object> params, final Callback<T> callback) {
        // The map is serialized by Gson with nulls kept and sent through the String overload
        // below.
        String jsonParam = gson.toJson(params);
        put(interface_url, jsonParam, callback);
    }

    public <T> void put(final String interface_url, String jsonParam, final Callback<T> callback) {
        RequestBody requestBody = RequestBody.create(JSON, jsonParam);
        final Request request = new Request.Builder()
                .addHeader(AUTH_KEY, AUTH_VALUE)
                .url(BASE_URL + interface_url)
                .put(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(interface_url, e);
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(interface_url, call, response, callback);
            }
        });
    }

    /**
     * delete 请求
     *
     * @param interface_url
     * @param callback
     */
    public <T> void delete(final String interface_url, final Callback<T> callback) {
        delete(interface_url, null, callback);
    }

    /**
     * delete 请求
     *
     * @param interface_url
     * @param params
     * @param callback
     */
    public <T> void delete(final String interface_url, Map<String, ? extends Object> params, final Callback<T> callback) {
        // With params, the map is sent as a JSON body on the DELETE; without params, a body-less
        // DELETE is sent.
        Request.Builder delBuilder = new Request.Builder()
                .addHeader(AUTH_KEY, AUTH_VALUE)
                .url(BASE_URL + interface_url);
        if (params != null) {
            RequestBody requestBody = RequestBody.create(JSON, gson.toJson(params));
            delBuilder.delete(requestBody);
        } else {
            delBuilder.delete();
        }
        final Request request = delBuilder.build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    printException(interface_url, e);
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(interface_url, call, response, callback);
            }
        });
    }

    /**
     * 处理返回信息
     *
     * @param response
     * @param callback
     * @param <T>
     */
    private <T> void handleResponse(String interface_url, Call call, Response response, Callback<T> callback) {
        if (callback != null) {
            if (!response.isSuccessful()) {
                // 返回错误信息
                try {
                    GsonBaseResult baseResult = gson.fromJson(response.body().string(), GsonBaseResult.class);
                    RongLog.e(TAG, "handleResponse failed url " + interface_url + " errorCode " + baseResult.getCode());
                    callback.onFail(MomentErrorCode.valueOf(baseResult.getCode()));
                } catch (Exception e) {
                    printException(interface_url, e);
                    callback.onFail(MomentErrorCode.UNKNOWN);
                }
                return;
            }

            boolean isBaseResult = false;
            // For new Callback<FeedInfo>(){...}, interf[0] is Callback<FeedInfo> and resultType is
            // FeedInfo; a callback class without a parameterized first interface fails this cast.
            Type[] interf = callback.getClass().getGenericInterfaces();
            Type resultType = ((ParameterizedType) interf[0]).getActualTypeArguments()[0];
            // A parameterized argument such as List<Foo> is not a Class, so it takes the envelope
            // path and is parsed as GsonInfoResult<List<Foo>>.
            if (resultType instanceof Class) {
                isBaseResult = resultType.equals(GsonBaseResult.class);
            }
            try {
                // When T is GsonBaseResult the whole envelope is passed on, which suits endpoints
                // whose reply has no result field.
                if (isBaseResult) { // GsonBaseResult 类型特殊处理
                    GsonBaseResult baseResult = gson.fromJson(response.body().string(), GsonBaseResult.class);
                    if (baseResult.getCode() == MomentErrorCode.SUCCESS.getCode()) {
                        callback.onSuccess((T) baseResult);
                    } else {
                        callback.onFail(MomentErrorCode.valueOf(baseResult.getCode()));
                    }
                } else {
                    JsonReader jsonReader = new JsonReader(response.body().charStream());
                    // ResultType turns resultType X into GsonInfoResult<X>, so Gson fills the
                    // result field with X rather than a generic map.
                    GsonInfoResult result = gson.fromJson(jsonReader, new ResultType(resultType));
                    if (result.getCode() == MomentErrorCode.SUCCESS.getCode()) {
                        callback.onSuccess((T) result.getResult());
                    } else {
                        callback.onFail(MomentErrorCode.valueOf(result.getCode()));
                        RongLog.e(TAG, "The error code is " + result.getCode());
                    }
                }
            } catch (JsonSyntaxException e) {
                printException(interface_url, e);
                callback.onFail(MomentErrorCode.NETWORK_ERROR);
            } catch (IOException e) {
                printException(interface_url, e);
                callback.onFail(MomentErrorCode.NETWORK_ERROR);
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-2xx replies are logged with their envelope code, then parsing continues; the result is
     * returned only when the code equals SUCCESS, otherwise null.
     */
    private <T> T handleResponseExecute(String interface_url, Response response, T bodyClass) {
        if (!response.isSuccessful()) {
            try {
                GsonBaseResult baseResult = gson.fromJson(response.body().string(), GsonBaseResult.class);
                RongLog.e(TAG, "handleResponse failed url " + interface_url + " errorCode " + baseResult.getCode());
            } catch (Exception e) {
                printException(interface_url, e);
            }
        }

        try {
            JsonReader jsonReader = new JsonReader(response.body().charStream());
            // Uses the runtime class of bodyClass, so any generic arguments of that class do not
            // reach Gson.
            GsonInfoResult result = gson.fromJson(jsonReader, new ResultType(bodyClass.getClass()));
            if (result.getCode() == MomentErrorCode.SUCCESS.getCode()) {
                return (T) result.getResult();
            } else {
                RongLog.e(TAG, "The error code is " + result.getCode());
            }
        } catch (JsonSyntaxException e) {
            printException(interface_url, e);
        }
        return null;
    }

    /**
     * Runtime ParameterizedType standing for GsonInfoResult<type>, letting Gson deserialize the
     * envelope's generic field as the concrete type; the owner type is null because GsonInfoResult
     * is treated as a top-level class.
     */
    private static class ResultType implements ParameterizedType {

        private final Type type;

        public ResultType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getRawType() {
            return GsonInfoResult.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    /**
     * Writes the full stack trace into a string so it ends up in RongLog next to the endpoint
     * path.
     */
    private void printException(String interface_url, Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        RongLog.e(TAG, interface_url + " exception : " + writer.toString());
        printWriter.close();
    }

}
