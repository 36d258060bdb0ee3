/*
 * Gson-mapped security settings: an RSA public key string for login passwords and two file-access
 * flags.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 安全配置：登录密码加密公钥、文件隔离
 */
public class Security {
    @SerializedName("password_public_key_rsa")
    private String passwordPublicKeyRsa;
    @SerializedName("file_isolation_enable")
    private boolean fileIsolationEnable;
    /**
     * Read through fileIsVisible rather than an is-prefixed getter; false when the key is absent.
     */
    @SerializedName("file_visible")
    private boolean fileVisible;

    public String getPasswordPublicKeyRsa() {
        return passwordPublicKeyRsa;
    }

    public boolean isFileIsolationEnable() {
        return fileIsolationEnable;
    }

    public boolean fileIsVisible() {
        return fileVisible;
    }
}
