package cn.rongcloud.rce.lib;

/**
 * 接口结果回调
 *
 * @param <T> 结果数据类型
 */
public interface Callback<T> {

    void onSuccess(T t);

    /**
     * Gets the error code from the HTTP layer or from a local check such as a missing database.
     */
    void onFail(RceErrorCode errorCode);
}
