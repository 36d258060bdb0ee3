/*
 * Business result codes: 10000 for success and 40000 for a network failure.
 */
package cn.rongcloud.common.net;

/**
 * 网络请求错误码
 */
public enum ErrorCode {
    SUCCESS(10000),
    NETWORK_ERROR(40000);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
