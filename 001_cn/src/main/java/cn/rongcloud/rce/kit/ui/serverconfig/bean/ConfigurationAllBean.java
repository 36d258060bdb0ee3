/*
 * Read-only nested model that mirrors the JSON path to the key. It has no constructors or setters,
 * so values arrive only through reflection-based deserialization, and any level stays null when
 * its key is missing from the reply.
 */
package cn.rongcloud.rce.kit.ui.serverconfig.bean;

/**
 * 服务器 /configuration/all 的应答中切换服务器时用到的部分：code 和 result.features.im.app_key
 */
public class ConfigurationAllBean {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Features features;

        public Features getFeatures() {
            return features;
        }
    }

    public static class Features {
        private Im im;

        public Im getIm() {
            return im;
        }
    }

    public static class Im {
        private String app_key;

        public String getApp_key() {
            return app_key;
        }
    }
}
