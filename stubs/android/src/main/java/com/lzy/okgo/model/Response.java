// Stand-in for the HTTP request library's result: the converted body, or the failure.
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /** The converted body; null when the request failed before a body was read. */
    public T body() { return body; }

    /** HTTP status, or -1 when no response came. */
    public int code() { return code; }

    public boolean isSuccessful() { return exception == null; }
}
