// Stand-in for the RTC client's camera capturer types.
package cn.rongcloud.rtc.core;

public interface CameraVideoCapturer {
    /** Result of a camera switch. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
