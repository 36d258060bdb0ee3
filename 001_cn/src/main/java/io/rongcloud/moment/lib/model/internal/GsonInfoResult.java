package io.rongcloud.moment.lib.model.internal;

/**
 * 带数据的返回结构 {"code": int, "msg": string, "result": T}。
 */
public class GsonInfoResult<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    /**
     * Null when the response carries no result field.
     */
    public T getResult() {
        return result;
    }
}
