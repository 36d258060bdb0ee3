/*
 * Gson reads the verify_token field of the response into code, which is exposed only through its
 * getter.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 校验验证码结果，code 为重置密码时使用的凭证
 */
public class VerificationCodeInfo {
    @SerializedName("verify_token")
    private String code;

    public String getCode() {
        return code;
    }
}
