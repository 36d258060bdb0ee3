// Stand-in for the RTC client's default camera stream; the camera is a plain stand-in (no device is opened).
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

public class RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    private boolean front = true;

    public RCRTCCameraOutputStream(String userId, String tag, RCRTCVideoStreamConfig config) {
        super(userId, tag, config);
        capturing = false;
    }

    /** cameraId -1 picks the camera by isFront; 1 is the front camera, 0 the back one. */
    public void startCamera(int cameraId, boolean isFront, IRCRTCResultDataCallback<Boolean> callback) {
        front = cameraId < 0 ? isFront : cameraId == 1;
        setCapturing(true);
        if (callback != null) callback.onSuccess(true);
    }

    public void stopCamera() {
        setCapturing(false);
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        switchCamera(front ? 0 : 1, false, handler);
    }

    /** Switches to the given camera; with isNeedAutoPublished a stopped camera is started too. */
    public void switchCamera(int cameraId, boolean isNeedAutoPublished, CameraVideoCapturer.CameraSwitchHandler handler) {
        if (!capturing && !isNeedAutoPublished) {
            if (handler != null) handler.onCameraSwitchError("camera is not started");
            return;
        }
        front = cameraId == 1;
        setCapturing(true);
        if (handler != null) handler.onCameraSwitchDone(front);
    }

    private void setCapturing(boolean on) {
        capturing = on;
        onStateChanged();
        RCRTCRoom.onStreamChanged(this, false);
    }
}
