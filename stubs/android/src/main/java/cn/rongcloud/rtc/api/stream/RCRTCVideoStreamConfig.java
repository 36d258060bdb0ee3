// Stand-in for the RTC client's video capture settings.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCVideoStreamConfig {
    final RCRTCParamsType.RCRTCVideoResolution resolution;
    /** kbit/s. */
    final int maxRate;

    private RCRTCVideoStreamConfig(Builder b) {
        resolution = b.resolution;
        maxRate = b.maxRate;
    }

    public RCRTCParamsType.RCRTCVideoResolution getVideoResolution() { return resolution; }

    public int getMaxRate() { return maxRate; }

    public static class Builder {
        private RCRTCParamsType.RCRTCVideoResolution resolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
        private int maxRate = 900;

        public static Builder create() { return new Builder(); }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            if (resolution != null) this.resolution = resolution;
            return this;
        }

        /**
         * This stub ignores the frame rate, unlike the SDK, which keeps it for capture.
         */
        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            return this;
        }

        /**
         * The minimum rate is ignored here too; the SDK keeps it for encoding.
         */
        public Builder setMinRate(int minRate) {
            return this;
        }

        public Builder setMaxRate(int maxRate) {
            this.maxRate = maxRate;
            return this;
        }

        public RCRTCVideoStreamConfig build() { return new RCRTCVideoStreamConfig(this); }
    }
}
