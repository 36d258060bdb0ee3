package io.rongcloud.moment.lib.model.internal;

/**
 * 朋友圈服务返回的外层结构 {"code": int, "msg": string}（只读 code）。
 */
public class GsonBaseResult {
    private int code;

    /**
     * Zero when the JSON has no code; success is MomentErrorCode.SUCCESS, 20000.
     */
    public int getCode() {
        return code;
    }
}
