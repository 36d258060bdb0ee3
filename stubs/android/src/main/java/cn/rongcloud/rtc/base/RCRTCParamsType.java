// Stand-in for the RTC client's capture and processing parameters.
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {
    /** Capture size, width x height in portrait. */
    public enum RCRTCVideoResolution {
        RESOLUTION_240_320(240, 320), RESOLUTION_480_640(480, 640), RESOLUTION_720_1280(720, 1280);
        private final int width, height;

        RCRTCVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }

    public enum RCRTCVideoFps { Fps_30 }

    /** Noise suppression mode. */
    public enum NSMode { NS_MODE3 }

    /** Noise suppression strength. */
    public enum NSLevel { NS_HIGH }

    /** Echo cancellation mode. */
    public enum AECMode { AEC_MODE2 }
}
