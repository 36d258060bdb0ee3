/*
 * Gson-mapped password rules from the server: a default security level, length bounds and three
 * flags for required characters.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 密码规则；number、word、symbol 为 1 时表示必须包含数字、字母、特殊字符
 */
public class Password {
    @SerializedName("default_password_security_level")
    private int defaultPasswordSecurityLevel;
    /**
     * The JSON key min_length fills minimumLength; a missing length bound reads as 0.
     */
    @SerializedName("min_length")
    private int minimumLength;
    @SerializedName("max_length")
    private int maxLength;
    @SerializedName("number")
    private int number;
    @SerializedName("word")
    private int word;
    @SerializedName("symbol")
    private int symbol;

    public int getDefaultPasswordSecurityLevel() {
        return defaultPasswordSecurityLevel;
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getNumber() {
        return number;
    }

    public int getWord() {
        return word;
    }

    public int getSymbol() {
        return symbol;
    }
}
