package cn.rongcloud.common.net;

/**
 * 网络请求错误码
 */
public enum ErrorCode {
    UNKNOWN(-1, "unknown"),
    SUCCESS(10000, "success"),
    NETWORK_ERROR(40000, "network error");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
