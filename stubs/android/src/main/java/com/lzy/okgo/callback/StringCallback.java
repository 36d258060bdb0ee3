// Stand-in for the HTTP request library's callback that reads the body as text.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
