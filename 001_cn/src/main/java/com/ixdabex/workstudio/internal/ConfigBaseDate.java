/*
 * Read-only key and value pair. The class offers only getters, so the values come from whatever
 * fills its private fields.
 */
package com.ixdabex.workstudio.internal;

/**
 * 客户端基础配置的一项：配置键与值（如 watermark、lament、login_re_password_switch）
 */
public class ConfigBaseDate {
    private String configKey;
    private String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }
}
