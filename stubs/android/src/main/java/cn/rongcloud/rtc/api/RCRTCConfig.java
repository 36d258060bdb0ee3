// Stand-in for the RTC client's engine settings (taken and dropped; the stand-in has no codec to switch).
package cn.rongcloud.rtc.api;

public class RCRTCConfig {
    private RCRTCConfig() {
    }

    public static class Builder {
        public static Builder create() { return new Builder(); }

        public Builder enableHardwareDecoder(boolean enable) {
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            return this;
        }

        public RCRTCConfig build() { return new RCRTCConfig(); }
    }
}
