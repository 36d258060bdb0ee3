/*
 * Holds three string settings that are filled through the nested Builder and copied into a new
 * instance by build(). The class has no setters, so an instance's values cannot change after
 * build() returns.
 */
package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

public class EABConfig {
    private String appServer;
    private String blinkCmp;
    private String blinkSniffer;

    public String getAppServer() {
        return appServer;
    }

    public String getBlinkCmp() {
        return blinkCmp;
    }

    public String getBlinkSniffer() {
        return blinkSniffer;
    }


    public static class Builder {

        private String appServer;
        private String blinkCmp;
        private String blinkSniffer;

        public Builder setAppServer(String appServer) {
            if (!TextUtils.isEmpty(appServer) && appServer.endsWith("/")) {
                appServer = appServer.substring(0, appServer.length() - 1);
            }
            this.appServer = appServer;
            return this;
        }

        public Builder setBlinkCmp(String blinkCmp) {
            this.blinkCmp = blinkCmp;
            return this;
        }

        public Builder setBlinkSniffer(String blinkSniffer) {
            this.blinkSniffer = blinkSniffer;
            return this;
        }

        /**
         * Copies the builder's current values, so the builder can be changed and reused without
         * affecting configs already built.
         */
        public EABConfig build() {
            EABConfig config = new EABConfig();
            config.appServer = this.appServer;
            config.blinkCmp = this.blinkCmp;
            config.blinkSniffer = this.blinkSniffer;
            return config;
        }
    }
}
