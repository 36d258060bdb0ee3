// Stand-in for the RTC client's engine settings (held; the stand-in has no codec to switch).
package cn.rongcloud.rtc.api;

public class RCRTCConfig {
    private final boolean hardwareDecoder, hardwareEncoder;

    private RCRTCConfig(Builder b) {
        hardwareDecoder = b.hardwareDecoder;
        hardwareEncoder = b.hardwareEncoder;
    }

    public static class Builder {
        private boolean hardwareDecoder = true, hardwareEncoder = true;

        public static Builder create() { return new Builder(); }

        public Builder enableHardwareDecoder(boolean enable) {
            hardwareDecoder = enable;
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            hardwareEncoder = enable;
            return this;
        }

        public RCRTCConfig build() { return new RCRTCConfig(this); }
    }
}
