// Stand-in for the RTC client's audio processing settings (held; the stand-in microphone has no signal to process).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCAudioStreamConfig {
    private final RCRTCParamsType.NSMode nsMode;
    private final RCRTCParamsType.NSLevel nsLevel;
    private final RCRTCParamsType.AECMode aecMode;
    private final boolean echoFilter;

    private RCRTCAudioStreamConfig(Builder b) {
        nsMode = b.nsMode;
        nsLevel = b.nsLevel;
        aecMode = b.aecMode;
        echoFilter = b.echoFilter;
    }

    public static class Builder {
        private RCRTCParamsType.NSMode nsMode;
        private RCRTCParamsType.NSLevel nsLevel;
        private RCRTCParamsType.AECMode aecMode;
        private boolean echoFilter;

        public static Builder create() { return new Builder(); }

        public Builder setNoiseSuppression(RCRTCParamsType.NSMode mode) {
            nsMode = mode;
            return this;
        }

        public Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level) {
            nsLevel = level;
            return this;
        }

        public Builder setEchoCancel(RCRTCParamsType.AECMode mode) {
            aecMode = mode;
            return this;
        }

        public Builder enableEchoFilter(boolean enable) {
            echoFilter = enable;
            return this;
        }

        public RCRTCAudioStreamConfig build() { return new RCRTCAudioStreamConfig(this); }
    }
}
