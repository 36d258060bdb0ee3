// Stand-in for the RTC client's audio processing settings (taken and dropped; the stand-in microphone has no signal to process).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCAudioStreamConfig {
    private RCRTCAudioStreamConfig() {
    }

    public static class Builder {
        public static Builder create() { return new Builder(); }

        public Builder setNoiseSuppression(RCRTCParamsType.NSMode mode) {
            return this;
        }

        public Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level) {
            return this;
        }

        public Builder setEchoCancel(RCRTCParamsType.AECMode mode) {
            return this;
        }

        public Builder enableEchoFilter(boolean enable) {
            return this;
        }

        public RCRTCAudioStreamConfig build() { return new RCRTCAudioStreamConfig(); }
    }
}
