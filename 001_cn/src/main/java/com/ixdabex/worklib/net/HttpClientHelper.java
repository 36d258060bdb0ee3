/*
 * Sends HTTP GET, POST, PUT, DELETE, multipart upload and file download requests through one
 * shared OkHttpClient and reports each outcome asynchronously to a caller callback. Instances come
 * only from Builder.getInstance, which creates a single process-wide helper holding the base URL
 * and the Context later used to prefix relative paths and to build ParamsBuilder headers and
 * bodies. GET, POST, PUT, DELETE and upload responses go either to handleResponse, which decodes
 * the body through ParamsBuilder and unwraps a MasterInfo envelope, or, for POST URLs containing
 * "/bff/view/", to oaXibuResponse, which parses the body directly. String request tags let
 * cancelRequest find queued or running calls, and cancelAllRequest clears everything.
 */
package com.ixdabex.worklib.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.ixdabex.worklib.internal.MasterInfo;
import com.ixdabex.worklib.internal.ResultType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HttpClientHelper {
    /**
     * Default timeouts in milliseconds for the shared client: 15 s read, 20 s write and 20 s
     * connect; uploadFile derives a client that raises only the write timeout to 60 s.
     */
    public static final long DEFAULT_READ_TIMEOUT_MILLIS = 15 * 1000;
    public static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000;
    public static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 20 * 1000;
    /**
     * Media type for every JSON body built by post, postHead, put and delete.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Configured with serializeNulls, so null map values are written as JSON null instead of being
     * dropped; {"a":null} keeps key a.
     */
    private Gson gson;
    /**
     * Shared by all calls; downloadFile and uploadFile derive per-call clients from it with
     * newBuilder, which keeps its interceptors, timeouts and dispatcher while adding their own
     * settings.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Process-wide instance, assigned only inside Builder.getInstance; its package visibility lets
     * other classes in this package reach it directly.
     */
    static HttpClientHelper sInstance;
    /**
     * Joined to relative paths by plain string concatenation, so the base and the path must agree
     * on the separating slash, e.g. a base ending in "/" plus "api/x".
     */
    private String BASE_URL;
    /**
     * Handed to ParamsBuilder on each get, post and upload; it is the Context of whichever Builder
     * created the instance.
     */
    private Context context;

    /**
     * Private and called only from Builder.getInstance, so the settings of the first Builder to
     * get here are the only ones ever used.
     */
    private HttpClientHelper(Builder builder) {
        gson = new GsonBuilder().serializeNulls().create();
        BASE_URL = builder.base_url;
        context = builder.context;
        // BASIC logging prints one line per request and response; as an application interceptor it
        // runs once per call, while the Stetho network interceptor sees each network attempt.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(logging)
                .build();
    }

    /**
     * cancel all queued and running requests
     */
    public void cancelAllRequest() {
        // Works through the dispatcher, which clients derived with newBuilder share, so uploads
        // and progress-tracked downloads are cancelled too; a cancelled call fails with an
        // IOException that the callbacks here report as NETWORK_ERROR.
        mOkHttpClient.dispatcher().cancelAll();
    }

    /**
     * Saves into the directory returned by Utils.getAttachDownloadDir for the given Context, then
     * continues in the path-based overload.
     */
    public void downloadFile(Context context, String url, String fileName, Map<String, String> params, final Callback callback, final ProgressCallback progressCallback) {
        downloadFile(Utils.getAttachDownloadDir(context), url, fileName, params, callback, progressCallback);
    }

    /**
     * Writes the whole response body to filepath/fileName and reports onSuccess(null) when done;
     * url must be an absolute URL that HttpUrl.parse accepts, and params become query parameters.
     */
    public void downloadFile(final String filepath, String url, final String fileName, Map<String, String> params, final Callback callback, final ProgressCallback progressCallback) {
        OkHttpClient mOkHttpClient = this.mOkHttpClient;
        // Without a progress callback the shared client is used as is; with one, a derived client
        // adds a network interceptor that wraps each response body in ProgressResponseBody so
        // reading the body drives progressCallback.
        if (progressCallback != null) {
            mOkHttpClient = this.mOkHttpClient
                    .newBuilder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response = chain.proceed(chain.request());
                            return response.newBuilder()
                                    .body(new ProgressResponseBody(response.body(), progressCallback))
                                    .build();
                        }
                    })
                    .build();
        }
        // Query parameters are appended after any already in the URL and encoded by HttpUrl;
        // "path?id=1" with {"v":"2"} becomes "path?id=1&v=2".
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // The tag is the url as passed in, without the added query parameters, so cancelRequest
        // needs that same string.
        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .tag(url)
                .build();



        // When callback is null the response is neither written to disk nor reported.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure( Call call, IOException e) {
                if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
            }

            @Override
            public void onResponse( Call call, Response response) throws IOException {
                if (callback != null) {
                    // Non-2xx status codes are mapped through ErrorCode.valueOf and nothing is
                    // written.
                    if (!response.isSuccessful()) {
                        callback.onFail(ErrorCode.valueOf(response.code()));
                        return;
                    }
                    try {
                        BufferedSource source = response.body().source();
                        // Creates or overwrites the target file; if the directory does not exist,
                        // opening the sink throws and the failure is reported as NETWORK_ERROR.
                        BufferedSink sink = Okio.buffer(Okio.sink(new File(filepath, fileName)));
                        source.readAll(sink);
                        sink.flush();
                        sink.close();
                        source.close();
                        // Success carries no payload; the caller reads the saved file itself.
                        callback.onSuccess(null);
                    }catch (Exception e){
                        // Disk errors get the same NETWORK_ERROR code as a connection failure.
                        callback.onFail(ErrorCode.NETWORK_ERROR);
                        return;
                    }
                }
            }

        });
    }

    /**
     * Posts a multipart form to BASE_URL + fileUrl; File values become file parts typed by
     * mediaType and every other value must be a String. Any exception while building the request,
     * such as a null params map, is only logged and the callback is never called.
     */
    public <T> void uploadFile(final String tag, final String fileUrl, Map<String, Object> params
            , final String mediaType, final ResultCallback<T> callback
            , final ProgressCallback progressCallback) {
        try {
            MultipartBody.Builder mbody = new MultipartBody.Builder();
            mbody.setType(MultipartBody.FORM);
            for (String key : params.keySet()) {

                // Each file is read fully into memory before its part is created, so the upload is
                // held in memory rather than streamed from disk.
                if (params.get(key) instanceof File) {
                    File file = (File) params.get(key);
                    Buffer buffer = new Buffer();
                    buffer.writeAll(Okio.source(file));
                    mbody.addFormDataPart(key, file.getName()
                            , RequestBody.create(MediaType.parse(mediaType), buffer.readByteArray()));
                } else {
                    // A value that is neither a File nor a String, such as an Integer, makes this
                    // cast throw ClassCastException, which lands in the outer catch.
                    mbody.addFormDataPart(key, (String) params.get(key));
                }
            }
            // The complete multipart body is wrapped as one unit for progress reporting, not each
            // part separately.
            RequestBody requestBody = progressCallback != null
                    ? new ProgressRequestBody(mbody.build(), progressCallback)
                    : mbody.build();
            Request.Builder requestBuilder = new Request.Builder();
            // ParamsBuilder is built with an empty body and supplies the headers; the url call
            // below replaces any URL setBaseUrl may have set, because Request.Builder keeps only
            // the last url.
            ParamsBuilder build = new ParamsBuilder.Builder().body("").build(context);
            build.setBaseUrl(BASE_URL, fileUrl, requestBuilder);
            build.addHeader();
            requestBuilder.tag(tag);
            requestBuilder.url(BASE_URL + fileUrl);
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            // The derived client shares the dispatcher, so cancelRequest(tag) and cancelAllRequest
            // still reach this call.
            OkHttpClient newCall = mOkHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build();
            newCall.newCall(request)
                    .enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Passes an empty tag and the relative fileUrl, not the full URL, to
                            // handleResponse.
                            handleResponse("",fileUrl, call, response, callback);

                        }
                    });
        } catch (Exception e) {
            Log.e(HttpClientHelper.class.getSimpleName(), e.toString());
        }
    }

    /**
     * cancel request by @param tag
     */
    public void cancelRequest(String tag) {
        // An empty or null tag returns at once and cancels nothing.
        if (TextUtils.isEmpty(tag)) return;
        // Both queued and running calls are checked because an enqueued call moves from one list
        // to the other; put and delete set no tag, so their calls never match.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * http request get
     *
     * @param url
     * @param callback
     * @param <T>
     */
    public <T> void get(String url, ResultCallback<T> callback) {
        get(url, null, callback);
    }

    /**
     * http request get
     *
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void get(final String url, Map<String, String> params, final ResultCallback<T> callback) {
        // Only a url starting with "http" is used as given; anything else gets BASE_URL in front,
        // so "/user/list" becomes BASE_URL + "/user/list". post tests contains("http") instead.
        String surl = url.startsWith("http")?url:BASE_URL+url;
        HttpUrl.Builder httpBuilder = HttpUrl.parse(surl).newBuilder();
        // Logs the resolved URL, before query parameters are added, at error level.
        Log.e("ParamsBuilder", surl);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpBuilder.build());
        // Each request uses only its own local builder, so concurrent calls do not mix their headers.
        ParamsBuilder build = new ParamsBuilder.Builder().body("").build(context);
        // Given the full surl, unlike uploadFile, which passes the relative path; setBaseUrl and
        // addHeader run after the request URL is already set.
        build.setBaseUrl(BASE_URL, surl, requestBuilder);
        build.addHeader();
        Request request = requestBuilder.build();

        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                try {
                    // The original url, not surl, reaches handleResponse and ParamsBuilder; any
                    // exception while handling, including one from reading the callback's type
                    // argument, is only logged and the callback gets nothing.
                    handleResponse("", url, call, response, callback);
                }catch (Exception e){
                    Log.e(HttpClientHelper.class.getSimpleName(), e.toString());
                }
            }

        });
    }




    /**
     * http request post
     *
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void post(String url, Map<String, ? extends Object> params, final ResultCallback<T> callback) {
        // A null map gives a null JSON string, which the overload below turns into an empty body
        // for absolute URLs.
        String json = (params == null ? null : gson.toJson(params));
        post(url, json, callback);
    }

    /**
     * http request post
     *
     * @param url
     * @param json
     * @param callback
     * @param <T>
     */
    public <T> void post(final String url, String json, final ResultCallback<T> callback) {
        Request.Builder builder = new Request.Builder();
        // A URL containing "http" anywhere counts as absolute and is sent with the raw JSON and an
        // explicit Content-Type; all others go through ParamsBuilder, which supplies both the URL
        // and the body.
        if (url.contains("http")) {
            if (json == null) json = "";
            builder.url(url);
            builder.addHeader("Content-Type","application/json");
        } else {
            ParamsBuilder build = new ParamsBuilder.Builder().body(json).build(context);
            build.setBaseUrl(BASE_URL, url, builder);
            builder.url(build.getUrl());
            // The body actually sent is ParamsBuilder's string form of the request, not the
            // caller's JSON.
            json = build.toString();
        }
        // The final body becomes the tag, so the response handlers can pass it to
        // ParamsBuilder.onSucceed, and cancelRequest needs that exact string.
        builder.tag(json);
        builder.post(RequestBody.create(JSON, json));
        mOkHttpClient
                .newCall(builder.build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure( Call call,  IOException e) {
                        if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse( Call call,  Response response) throws IOException {
                        // Read from the response's request, so it is the full resolved URL, and
                        // after a redirect the last URL followed.
                        String url = response.request().url().toString();
                        // The tag set on the request is the JSON string, never null here.
                        String tag = response.request().tag().toString();
                        // "/bff/view/" URLs skip the envelope handling and are parsed straight
                        // into the callback type.
                        if(url.contains("/bff/view/")){
                            oaXibuResponse(tag, url, call, response, callback);
                        }else{
                            handleResponse(tag, url, call, response, callback);
                        }
                    }
                });
    }

    /**
     * http request post with extra headers
     *
     * @param url
     * @param params
     * @param heads
     * @param callback
     * @param <T>
     */
    public <T> void postHead(String url, Map<String, ? extends Object> params, Map<String, ? extends Object> heads, final ResultCallback<T> callback) {

        Request.Builder builder = new Request.Builder();
        // params is serialized without a null check; Gson writes a null map as the text "null".
        String json =  gson.toJson(params);
        // The url is used exactly as given, with no BASE_URL prefix and no ParamsBuilder headers.
        builder.url(url);
        builder.tag(json);
        builder.post(RequestBody.create(JSON, json));
        // addHeader appends rather than replaces, and heads and each of its values must be
        // non-null.
        for (Map.Entry<String, ? extends Object> entry : heads.entrySet()) {
            //追加请求头
            builder.addHeader(entry.getKey(),entry.getValue().toString());
        }
        mOkHttpClient
                .newCall(builder.build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure( Call call,  IOException e) {
                        if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse( Call call,  Response response) throws IOException {
                        String url = response.request().url().toString();
                        String tag = response.request().tag().toString();
                        if(url.contains("/bff/view/")){
                            oaXibuResponse(tag, url, call, response, callback);
                        }else{
                            handleResponse(tag, url, call, response, callback);
                        }
                    }
                });
    }


    /**
     * http request put
     *
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void put(final String url, Map<String, ? extends Object> params, final ResultCallback<T> callback) {
        // Serialized like postHead, so a null map is sent as the body "null".
        put(url, gson.toJson(params), callback);
    }

    public <T> void put(final String url, String json, final ResultCallback<T> callback) {
        // Always prefixes BASE_URL, even for absolute URLs, and sets no tag or ParamsBuilder
        // headers.
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(BASE_URL + url)
                .put(requestBody)
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure( Call call,  IOException e) {
                        if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse( Call call,  Response response) throws IOException {
                        handleResponse("", url, call, response, callback);
                    }

                });
    }

    /**
     * http request delete
     *
     * @param url
     * @param callback
     * @param <T>
     */
    public <T> void delete(String url, ResultCallback<T> callback) {
        delete(url, null, callback);
    }

    /**
     * http request delete
     *
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void delete(final String url, Map<String, ? extends Object> params, final ResultCallback<T> callback) {
        // Same BASE_URL prefixing as put; with params the map goes as a JSON body, without them a
        // bodyless DELETE is sent.
        Request.Builder requestBuilder = new Request.Builder().url(BASE_URL + url);
        if (params != null) {
            requestBuilder.delete(RequestBody.create(JSON, gson.toJson(params)));
        } else {
            requestBuilder.delete();
        }
        Request request = requestBuilder.build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure( Call call,  IOException e) {
                if (callback != null) callback.onFail(ErrorCode.NETWORK_ERROR);
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                handleResponse("", url, call, response, callback);
            }

        });
    }

    /**
     * callback ResultCallback<T> onSuccess or onFail
     *
     * @param tag
     * @param url
     * @param response
     * @param callback
     * @param <T>
     */
    private <T> void handleResponse(String tag, String url, Call call, Response response, ResultCallback<T> callback) {
        // A null callback ends handling before the body is read or ParamsBuilder is notified.
        if (callback == null) return;
        // HTTP errors go to the callback first, then to ParamsBuilder.onFail with the url the
        // caller passed.
        if (!response.isSuccessful()) {
            callback.onFail(ErrorCode.valueOf(response.code(), ""));
            ParamsBuilder.onFail(url, response.code());
            return;
        }
        // Reads T from the first generic interface the callback's class declares, so the callback
        // must be a class, such as an anonymous one, that directly implements a parameterized
        // ResultCallback; this runs before the try, so its exceptions leave this method.
        Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        try {
            String raw = response.body().string();
            // The raw text goes through ParamsBuilder.postSm4ToString before parsing; raw is kept
            // for the fallback below.
            String s = ParamsBuilder.postSm4ToString(raw);
            ParamsBuilder.onSucceed(tag, url, s);
            StringReader strJDS = new StringReader(s);
            // Gson parses the decoded text as the type ResultType builds from T, and the result is
            // used as a MasterInfo envelope.
            MasterInfo resultBean = gson.fromJson(strJDS, new ResultType(type));
            // Success means envelope code 2000, 10000 or 1000000000, or status "success"; a code
            // of 10000 passes whatever the status.
            if (resultBean.getCode() == 2000 || resultBean.getCode() == 10000 || resultBean.getCode() == 1000000000 || ("success".equals(resultBean.getStatus()))) {
                String accessToken = response.header("data-access-token");
                String refreshToken = response.header("data-refresh-token");
                // With both token headers present and a login result in the envelope, the
                // four-argument onSuccess runs, and the single-argument onSuccess below still
                // follows, so such a callback receives two calls.
                if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)){
                    if(resultBean.getAppUserLoginResult()!=null){
                        //刷新Token
                        callback.onSuccess((T) resultBean.getBody(), accessToken ,refreshToken ,resultBean.getAppUserLoginResult());
                    }
                }

                String heard = response.headers().toString();
                //成功的请求
                if (resultBean.getBody() != null) {
                    callback.onSuccess((T) resultBean.getBody());
                } else if (resultBean.getResult() != null) {
                    callback.onSuccess((T) resultBean.getResult());
                } else if (resultBean.getData() != null) {
                    callback.onSuccess((T) resultBean.getData());
                } else {
                    callback.onSuccess((T) "");
                }
            } else {
                // An envelope without a success code still reaches onSuccess when the HTTP status
                // is exactly 200, carrying the undecoded raw text; HTTP 200 with code 4001
                // delivers raw, while HTTP 201 with that code calls onFail with 4001.
                if (response.code() == 200) {
                    callback.onSuccess((T) raw);
                } else {
                    callback.onFail(ErrorCode.valueOf(resultBean.getCode(), response.body().toString()));
                }
            }
        } catch (JsonSyntaxException | IOException | ClassCastException | IllegalStateException e) {
            // Parse, read, cast and state errors are reported with the HTTP status code, not the
            // envelope code.
            e.printStackTrace();
            callback.onFail(ErrorCode.valueOf(response.code(), response.body().toString()));
        }
    }

    /**
     * callback ResultCallback<T> onSuccess or onFail
     *
     * @param tag
     * @param url
     * @param response
     * @param callback
     * @param <T>
     */
    private <T> void oaXibuResponse(String tag, String url, Call call, Response response, ResultCallback<T> callback) {
        if (callback == null) return;
        if (!response.isSuccessful()) {
            callback.onFail(ErrorCode.valueOf(response.code(), ""));
            ParamsBuilder.onFail(url, response.code());
            return;
        }

        // Same reflective lookup of T as handleResponse, also outside the try.
        Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        try {
            String s = response.body().string();
            ParamsBuilder.onSucceed(tag, url, s);
            StringReader strJDS = new StringReader(s);
            // Parsed directly as T with no postSm4ToString step and no envelope; an empty body
            // gives a null bean.
            Object bean = gson.fromJson(strJDS, type);
            // Anything other than HTTP 200 with a parsed bean, such as 204 or an empty body, fails
            // with ERROR_CODE.
            if (response.code() == 200 && bean != null) {
                callback.onSuccess((T)bean);
            } else {
                callback.onFail(ErrorCode.ERROR_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions go only to ParamsBuilder.onFailException; the callback is never told.
            ParamsBuilder.onFailException(e.toString());
        }
    }



    /**
     * Holds the base URL and Context, which matter only for the getInstance call that creates the
     * instance.
     */
    public static class Builder {
        private String base_url;
        private Context context;

        public Builder setBaseURl(String base_url) {
            this.base_url = base_url;
            return this;
        }
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
        /**
         * Double-checked locking creates the helper once; later calls return that instance even
         * when this Builder holds a different base URL or Context.
         */
        public HttpClientHelper getInstance() {
            if (sInstance == null) {
                synchronized (HttpClientHelper.class) {
                    if (sInstance == null) {
                        sInstance = new HttpClientHelper(this);
                    }
                }
            }
            return sInstance;
        }
    }


}
