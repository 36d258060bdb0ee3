// Stand-in for the cloud storage SDK's upload settings.
package com.qiniu.android.storage;

public class Configuration {
    /** Seconds. */
    final int connectTimeout, responseTimeout;
    final boolean useHttps;
    /** Uploads run side by side only with useConcurrentResumeUpload, at most concurrentTaskCount of them. */
    final boolean useConcurrentResumeUpload;
    final int concurrentTaskCount;

    private Configuration(Builder b) {
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        useHttps = b.useHttps;
        useConcurrentResumeUpload = b.useConcurrentResumeUpload;
        concurrentTaskCount = b.concurrentTaskCount;
    }

    public static class Builder {
        private int connectTimeout = 10, responseTimeout = 60, concurrentTaskCount = 3;
        private boolean useHttps = true, useConcurrentResumeUpload;

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean use) {
            useConcurrentResumeUpload = use;
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            concurrentTaskCount = count;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
