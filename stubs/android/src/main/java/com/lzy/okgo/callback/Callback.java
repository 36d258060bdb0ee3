// Stand-in for the HTTP request library's callback: converts the OkHttp response, then reports on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class Callback<T> {
    /** Runs on the network thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
