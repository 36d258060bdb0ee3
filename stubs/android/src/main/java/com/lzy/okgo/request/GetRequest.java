// Stand-in for the HTTP request library's GET request: query parameters, a tag, and an asynchronous call through OkHttp.
// A non-2xx status is reported to onError with the body read as on success.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The mode is ignored here, so every request goes to the network; OkGo applies the mode it is
     * given.
     */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public void execute(final Callback<T> callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliver(callback, new Response<T>(-1, null, new IllegalArgumentException("bad url: " + url)), false);
            return;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(b.build()).tag(tag).get().build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(-1, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    T body = callback.convertResponse(response);
                    boolean ok = response.isSuccessful();
                    deliver(callback, new Response<T>(response.code(), body, ok ? null : new IOException("HTTP " + response.code())), ok);
                } catch (Throwable t) {
                    deliver(callback, new Response<T>(response.code(), null, t), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean ok) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
