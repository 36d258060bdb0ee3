/*
 * Sends JSON, GET, DELETE, download and multipart upload requests through one OkHttp client whose
 * cookie jar keeps cookies in memory and mirrors them to CacheManager. Relative paths are joined
 * to the base address and passed through mapServer. Most requests are tagged with the path the
 * caller gave, and uploads with the file path, so cancelRequest can find them. For JSON calls,
 * enqueue takes the result type from the callback's generic argument, handleResponse unpacks the
 * envelope, and fail reports transport and parse errors the same way to either callback kind.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 访问应用服务器的统一网络类
 * <p>
 * 路径相对应用服务器地址；服务器以 {"code": 10000, "message": "...", "result": ...} 应答，
 * code 为 10000 时 result 按回调的泛型解析后交给 onSuccess，其它 code 转为 RceErrorCode 交给 onFail。
 * 回调在网络线程执行。登录后服务器下发的 cookie 会被保存并随之后的请求发送。
 * </p>
 */
public class HttpClientHelper {
    private static final String TAG = HttpClientHelper.class.getSimpleName();
    /**
     * Content type of every body built by jsonRequest.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Connect, read and write limit for the shared client; uploads use a derived client whose
     * write limit is raised to 60 seconds.
     */
    private static final long TIMEOUT_SECONDS = 15;

    private final String baseUrl;
    private final RceInterceptor interceptor;
    private final OkHttpClient okHttpClient;
    private final Gson gson = new Gson();
    /**
     * In-memory cookie list, read and changed only inside synchronized methods, so access is
     * guarded by this instance's lock.
     */
    private final List<Cookie> cookies = new ArrayList<>();
    /**
     * Set once the stored cookies have been read, so storage is parsed at most once per instance.
     */
    private boolean cookiesLoaded;

    /**
     * The type argument given where the callback class implements this interface decides how
     * result is parsed; see resultType.
     */
    public interface Callback<T> {
        void onSuccess(T t);

        void onFail(RceErrorCode errorCode);
    }

    /**
     * 失败时也带回服务器返回的结果数据（如登录失败时的锁定信息）
     */
    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onFail(RceErrorCode errorCode, T t);
    }

    /**
     * A null base address becomes "", so relative paths are then used as they stand. The cookie
     * jar only forwards to the synchronized save and load methods.
     */
    public HttpClientHelper(Context context, String baseUrl, RceInterceptor interceptor) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.interceptor = interceptor;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        saveCookies(list);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return loadCookies(url);
                    }
                })
                .build();
    }

    // ---------------- cookies ----------------

    private synchronized void saveCookies(List<Cookie> list) {
        // Stored cookies are loaded first; otherwise the store at the end would overwrite them
        // with only the new ones.
        loadStoredCookies();
        for (Cookie cookie : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // A new cookie replaces any older one with the same name and domain, whatever its
                // path.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())) {
                    it.remove();
                }
            }
            // An already expired cookie removes the old entry but is not added, which is how a
            // server's delete-cookie response takes effect.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        // The whole list is persisted after every response that sets cookies.
        storeCookies();
    }

    private synchronized List<Cookie> loadCookies(HttpUrl url) {
        loadStoredCookies();
        List<Cookie> matched = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Expired cookies are skipped here but stay in the list until a later save replaces
            // them.
            if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                matched.add(cookie);
            }
        }
        return matched;
    }

    /**
     * Runs only from synchronized callers. The flag is set before parsing, so a failed or
     * impossible load is not retried.
     */
    private void loadStoredCookies() {
        if (cookiesLoaded) {
            return;
        }
        cookiesLoaded = true;
        // Stored strings are parsed against the base address after mapping; if that address does
        // not parse, nothing is loaded.
        HttpUrl server = HttpUrl.parse(fullUrl(""));
        if (server == null) {
            return;
        }
        try {
            // Entries are the Cookie.toString forms written by storeCookies.
            for (String stored : CacheManager.getInstance().getCookie()) {
                Cookie cookie = Cookie.parse(server, stored);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        } catch (RuntimeException e) {
            RongLog.e(TAG, "load cookie failed: " + e);
        }
    }

    private void storeCookies() {
        // A set, so identical cookie strings collapse into one stored entry.
        HashSet<String> set = new HashSet<>();
        for (Cookie cookie : cookies) {
            set.add(cookie.toString());
        }
        try {
            CacheManager.getInstance().cacheCookie(set);
        } catch (RuntimeException e) {
            RongLog.e(TAG, "store cookie failed: " + e);
        }
    }

    /**
     * 清除保存的 cookie（退出或重新登录时）
     */
    public synchronized void clearAllCookie() {
        // Marking the list as loaded keeps the cleared state from being refilled from storage; an
        // empty set is then persisted.
        cookiesLoaded = true;
        cookies.clear();
        storeCookies();
    }

    // ---------------- requests ----------------

    public <T> void get(String url, Callback<T> callback) {
        get(url, null, callback);
    }

    public <T> void get(String url, Map<String, String> params, Callback<T> callback) {
        HttpUrl httpUrl = urlWithQuery(url, params);
        if (httpUrl == null) {
            // An address that cannot be parsed fails at once, on the caller's thread, before any
            // request is queued.
            fail(callback, null, RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        // Tagged with the path as given, before the base address is added, so cancelRequest takes
        // that same string.
        enqueue(new Request.Builder().url(httpUrl).tag(url).get().build(), callback, null);
    }

    public <T> void post(String url, Callback<T> callback) {
        // Sends an empty JSON object as the body.
        post(url, "{}", callback);
    }

    public <T> void post(String url, Map<String, ?> params, Callback<T> callback) {
        // A null map is sent as an empty JSON object.
        post(url, toJson(params), callback);
    }

    public <T> void post(String url, String json, Callback<T> callback) {
        enqueue(jsonRequest(url, "POST", json), callback, null);
    }

    public <T> void post(String url, Map<String, ?> params, ResultCallback<T> callback) {
        post(url, toJson(params), callback);
    }

    public <T> void post(String url, String json, ResultCallback<T> callback) {
        // Same as the Callback form, except that failures also hand back any parsed result.
        enqueue(jsonRequest(url, "POST", json), null, callback);
    }

    /**
     * POST 请求，以 tag 标记，可用 {@link #cancelRequest(String)} 取消
     */
    public <T> void postByTag(String url, String json, ResultCallback<T> callback) {
        // Goes through the same path as post, where every JSON request is already tagged with its
        // url.
        post(url, json, callback);
    }

    public <T> void put(String url, Map<String, ?> params, Callback<T> callback) {
        put(url, toJson(params), callback);
    }

    public <T> void put(String url, String json, Callback<T> callback) {
        enqueue(jsonRequest(url, "PUT", json), callback, null);
    }

    public <T> void delete(String url, Callback<T> callback) {
        // Sent without a body and without query parameters.
        enqueue(new Request.Builder().url(fullUrl(url)).tag(url).delete().build(), callback, null);
    }

    public <T> void delete(String url, Map<String, ?> params, Callback<T> callback) {
        // The parameters go as a JSON body, not as a query string.
        enqueue(jsonRequest(url, "DELETE", toJson(params)), callback, null);
    }

    /**
     * 下载文件到 savePath（文件完整路径），成功时回调保存的路径
     */
    public void downloadFile(String url, final String savePath, Map<String, String> params,
                             final Callback callback, final ProgressCallback progressCallback) {
        // On success the callback receives savePath, the String passed in, rather than a parsed
        // result.
        HttpUrl httpUrl = urlWithQuery(url, params);
        if (httpUrl == null) {
            if (callback != null) callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        Request request = new Request.Builder().url(httpUrl).tag(url).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RongLog.e(TAG, "download failed: " + e);
                if (callback != null) callback.onFail(RceErrorCode.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Any status outside 2xx is turned into an error code from the HTTP status
                        // itself, for example 404.
                        if (callback != null) callback.onFail(RceErrorCode.valueOf(response.code()));
                        return;
                    }
                    File file = new File(savePath);
                    // Missing parent directories are created before the file is opened.
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; progress is then never
                    // reported.
                    long total = response.body().contentLength();
                    long read = 0;
                    int lastProgress = -1;
                    okio.BufferedSource source = response.body().source();
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    okio.Buffer buffer = new okio.Buffer();
                    long count;
                    while ((count = source.read(buffer, 8192)) != -1) {
                        sink.write(buffer, count);
                        read += count;
                        if (progressCallback != null && total > 0) {
                            // Integer percent of bytes read: 4096 of 16384 gives 25. A call is
                            // made only when the percent changes, so at most 101 calls are made.
                            int progress = (int) (read * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                progressCallback.onProgress(progress);
                            }
                        }
                    }
                    sink.close();
                    source.close();
                    // Reached only after both streams are closed, so the file is complete when the
                    // caller sees it.
                    if (callback != null) callback.onSuccess(savePath);
                } catch (IOException e) {
                    RongLog.e(TAG, "download write failed: " + e);
                    if (callback != null) callback.onFail(RceErrorCode.NETWORK_ERROR);
                } finally {
                    // Closes the response on every exit path, including the early return for a bad
                    // status.
                    response.close();
                }
            }
        });
    }

    /**
     * 以 multipart 表单上传，File 类型的值作为文件，其它值作为文本字段；应答原样交给 okhttp 回调
     */
    public void uploadFile(String filePath, String url, Map params, String mediaType,
                           okhttp3.Callback callback, final ProgressCallback progressCallback) {
        // File values become file parts named after the file; every other value becomes a text
        // field, with null sent as "".
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof File) {
                    File file = (File) value;
                    body.addFormDataPart(String.valueOf(key), file.getName(),
                            RequestBody.create(MediaType.parse(mediaType == null ? "" : mediaType), file));
                } else {
                    body.addFormDataPart(String.valueOf(key), value == null ? "" : String.valueOf(value));
                }
            }
        }
        RequestBody requestBody = body.build();
        if (progressCallback != null) {
            // Wrapped only when progress is wanted; otherwise the multipart body is sent as it is.
            requestBody = new ProgressRequestBody(requestBody, progressCallback);
        }
        // Tagged with filePath, not the url, so cancelRequest needs the file path.
        Request request = new Request.Builder().url(fullUrl(url)).tag(filePath).post(requestBody).build();
        // newBuilder shares the dispatcher, connection pool and cookie jar, so this call still
        // shows up in cancelRequest; its response goes straight to the OkHttp callback without
        // envelope parsing.
        okHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build().newCall(request).enqueue(callback);
    }

    /**
     * 取消以 tag（请求路径）标记的请求
     */
    public void cancelRequest(String tag) {
        // An empty or null tag cancels nothing.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Both queued and running calls are checked, so a request is cancelled whether or not it
        // has started.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAllRequest() {
        // Cancels every call on the shared dispatcher, including downloads and uploads.
        okHttpClient.dispatcher().cancelAll();
    }

    // ---------------- internals ----------------

    /**
     * Setting that points a server the code names by a fixed address elsewhere (runs and tests: the stand-in on
     * this machine): "address=replacement" pairs, comma separated; a fixed base address is mapped too.
     */
    public static final String SERVER_MAP_SETTING = "workstudio.serverMap";

    private String fullUrl(String url) {
        // Absolute addresses are kept; anything else is simply concatenated, so with base B the
        // path "staffs/1" becomes B + "staffs/1" with no slash inserted.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = baseUrl + url;
        }
        return mapServer(url);
    }

    /** The address with the serverMap setting applied. */
    public static String mapServer(String url) {
        // The first entry whose address is a prefix of url wins. With the setting "p=q", the
        // address "p/x" gives eq 1 and returns "q" + "/x". When the setting is absent no entry has
        // '=', and url is returned unchanged.
        for (String entry : System.getProperty(SERVER_MAP_SETTING, "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && url.startsWith(entry.substring(0, eq))) {
                return entry.substring(eq + 1) + url.substring(eq);
            }
        }
        return url;
    }

    private String toJson(Map<String, ?> params) {
        // A null map becomes an empty JSON object, so JSON requests always carry a body.
        return params == null ? "{}" : gson.toJson(params);
    }

    private Request jsonRequest(String url, String method, String json) {
        // A null json string is also sent as an empty object.
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json);
        return new Request.Builder().url(fullUrl(url)).tag(url).method(method, body).build();
    }

    /**
     * 完整地址加上查询参数；地址无法解析时返回 null
     */
    private HttpUrl urlWithQuery(String url, Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(fullUrl(url));
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Added through the builder, so keys and values are URL-encoded.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private <T> void enqueue(final Request request, final Callback<T> callback, final ResultCallback<T> resultCallback) {
        // The result type is resolved on the caller's thread before the request is queued, from
        // whichever callback is non-null.
        final Type type = resultType(callback != null ? callback : resultCallback);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RongLog.e(TAG, request.method() + " " + request.url() + " failed: " + e);
                // Transport failures such as timeouts reach both callback kinds as NETWORK_ERROR,
                // and the interceptor is not called.
                fail(callback, resultCallback, RceErrorCode.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    // The body is read fully into a string and the response is closed before
                    // parsing, so handleResponse never touches the connection.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callback, resultCallback, RceErrorCode.NETWORK_ERROR);
                    return;
                } finally {
                    response.close();
                }
                // Runs on OkHttp's thread, and so do every callback and the interceptor.
                handleResponse(request, response.code(), text, type, callback, resultCallback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void handleResponse(Request request, int httpCode, String text, Type type,
                                    Callback<T> callback, ResultCallback<T> resultCallback) {
        JsonObject root;
        try {
            JsonElement element = JsonParser.parseString(text);
            root = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            root = null;
        }
        // A body that is not a JSON object, or that has no code, fails with UNKNOWN on HTTP 200;
        // any other status becomes the error, so 502 maps through RceErrorCode.valueOf(502).
        if (root == null || !root.has("code")) {
            RongLog.e(TAG, request.method() + " " + request.url() + " http " + httpCode + ", bad body");
            fail(callback, resultCallback, httpCode == 200 ? RceErrorCode.UNKNOWN : RceErrorCode.valueOf(httpCode));
            return;
        }
        int code = root.get("code").getAsInt();
        // A missing or JSON-null message becomes "".
        String message = root.has("message") && !root.get("message").isJsonNull() ? root.get("message").getAsString() : "";
        T result = null;
        try {
            JsonElement resultJson = root.get("result");
            // A missing or null result leaves result null, and onSuccess still receives that null.
            if (resultJson != null && !resultJson.isJsonNull()) {
                result = gson.fromJson(resultJson, type);
            }
        } catch (RuntimeException e) {
            RongLog.e(TAG, request.url() + " parse result failed: " + e);
            // A result that cannot be parsed is fatal only on success. For an error code the
            // failure is still reported, with result left null.
            if (code == RceErrorCode.SUCCESS.getValue()) {
                fail(callback, resultCallback, RceErrorCode.UNKNOWN);
                return;
            }
        }
        // Only the code in the JSON decides success; the HTTP status is not checked once the
        // envelope parses.
        if (code == RceErrorCode.SUCCESS.getValue()) {
            if (callback != null) callback.onSuccess(result);
            if (resultCallback != null) resultCallback.onSuccess(result);
        } else {
            RceErrorCode errorCode = RceErrorCode.valueOf(code, message);
            RongLog.e(TAG, request.method() + " " + request.url() + " : " + errorCode);
            // The interceptor sees every server error code before either callback, but never
            // network or bad-body failures.
            if (interceptor != null) interceptor.intercept(errorCode);
            if (callback != null) callback.onFail(errorCode);
            if (resultCallback != null) resultCallback.onFail(errorCode, result);
        }
    }

    /**
     * Both callback kinds may be null; a ResultCallback always gets a null result here.
     */
    private <T> void fail(Callback<T> callback, ResultCallback<T> resultCallback, RceErrorCode errorCode) {
        if (callback != null) callback.onFail(errorCode);
        if (resultCallback != null) resultCallback.onFail(errorCode, null);
    }

    /**
     * 结果类型取自回调实现的泛型参数，取不到时按 Object 解析
     */
    private static Type resultType(Object callback) {
        // Walks the callback's class and its superclasses and checks only the interfaces each one
        // declares directly. An anonymous new Callback<UserBasicInfo>() yields UserBasicInfo.
        // Without a type argument it falls back to Object, and Gson then returns maps, lists,
        // strings, doubles or booleans.
        if (callback == null) {
            return Object.class;
        }
        for (Class<?> cls = callback.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Type t : cls.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    Type raw = ((ParameterizedType) t).getRawType();
                    if (raw == Callback.class || raw == ResultCallback.class) {
                        return ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }

    /**
     * 统计已写出的字节，按百分比回调上传进度
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallback progressCallback;

        ProgressRequestBody(RequestBody delegate, ProgressCallback progressCallback) {
            this.delegate = delegate;
            this.progressCallback = progressCallback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Unknown length comes back as -1, and then no progress is reported.
            final long total = contentLength();
            // The counting sink forwards each write to the real sink before it counts it, so
            // progress follows the bytes handed on.
            BufferedSink counting = Okio.buffer(new okio.ForwardingSink(sink) {
                long written;
                int last = -1;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // Same integer percent as in downloadFile: 30000 of 120000 bytes gives 25,
                        // and an unchanged percent is skipped.
                        int progress = (int) (written * 100 / total);
                        if (progress != last) {
                            last = progress;
                            progressCallback.onProgress(progress);
                        }
                    }
                }
            });
            delegate.writeTo(counting);
            // The buffer around the counting sink can still hold bytes after writeTo returns;
            // without this flush the tail of the body would not be sent.
            counting.flush();
        }
    }
}
