/*
 * Gson fills code from the response's code field, and only a getter is provided.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 发送验证码结果
 */
public class VerifyCodeInfo {
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
