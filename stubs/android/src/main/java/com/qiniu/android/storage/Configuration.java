// Stand-in for the cloud storage SDK's upload settings.
package com.qiniu.android.storage;

public class Configuration {
    /** Uploads run side by side only with useConcurrentResumeUpload, at most concurrentTaskCount of them. */
    final boolean useConcurrentResumeUpload;
    final int concurrentTaskCount;

    private Configuration(Builder b) {
        useConcurrentResumeUpload = b.useConcurrentResumeUpload;
        concurrentTaskCount = b.concurrentTaskCount;
    }

    public static class Builder {
        private int concurrentTaskCount = 3;
        private boolean useConcurrentResumeUpload;

        /**
         * Ignored here, as are responseTimeout and useHttps; the Qiniu SDK applies them to its
         * requests.
         */
        public Builder connectTimeout(int seconds) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            return this;
        }

        public Builder useHttps(boolean useHttps) {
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
