/*
 * Pairs each request result with its int code, local failures using negative codes and server
 * results using codes from 20000 up.
 */
package io.rongcloud.moment.lib.net;

/**
 * 朋友圈服务的返回码。服务端的 code 字段与 HTTP 错误状态都经 valueOf 映射，未知值归为 UNKNOWN。
 */
public enum MomentErrorCode {
    SUCCESS(20000),
    NETWORK_ERROR(-1),
    ARGUMENT_ERROR(-2),
    UNKNOWN(-3),
    // 请求缺少参数（如上传凭证），拦截器据此重新获取凭证
    MISSING_PARAM(20001),
    FEED_NOT_EXISTED(20100),
    DELETED_FEED(20101);

    private final int code;

    MomentErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in order and returns the first match, so an unlisted code such as 500 gives
     * UNKNOWN rather than throwing, as the name-based valueOf would.
     */
    public static MomentErrorCode valueOf(int code) {
        for (MomentErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }
}
