package com.ixdabex.worklib.net;

/**
 * 自定义网络请求接口CallBack  错误响应
 */
public enum ErrorCode {


    /**
     * 未知情况
     */
    UNKNOWN(-1, "unknown"),
    /**
     * 业务code 错误情况
     */
    ERROR_CODE(1, "error"),

    /**
     * 成功状态
     */
    SUCCESS(10000, "success"),

    /**
     * 参数错误
     */
    ARGUMENT_ERROR(30000, "argument error"),

    /**
     * 网络异常
     */
    NETWORK_ERROR(40000, "network error");

    private int code;
    private String msg;

    /**
     * ErrorCode
     *
     * @param code code
     * @param msg  msg
     */
    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }


    /**
     * getValue
     *
     * @return int type unique value
     */
    public int getValue() {
        return code;
    }

    /**
     * getMessage
     *
     * @return human read string for this enum type
     */
    public String getMessage() {
        return msg;
    }

    /**
     * valueOf
     *
     * @param code int code
     * @return ErrorCode
     */
    public static ErrorCode valueOf(int code) {
        // Unmatched codes fall back to UNKNOWN.
        ErrorCode ret = UNKNOWN;
        for (ErrorCode errorCode : values()) {
            if (code == errorCode.getValue()) {
                ret = errorCode;
                break;
            }
        }
        // This writes into the shared enum constant, so every other holder of that constant sees
        // the new code. With UNKNOWN, valueOf(500) followed by valueOf(-1) changes its code from
        // 500 back to -1.
        ret.code = code;
        return ret;
    }

    /**
     * valueOf
     *
     * @param code int
     * @param msg  string
     * @return ErrorCode
     */
    public static ErrorCode valueOf(int code, String msg) {
        ErrorCode errorCode = valueOf(code);
        // The message is also written into the shared constant and stays until the next call
        // replaces it.
        errorCode.msg = msg;
        return errorCode;
    }

    @Override
    public String toString() {
        return "RceErrorCode{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
