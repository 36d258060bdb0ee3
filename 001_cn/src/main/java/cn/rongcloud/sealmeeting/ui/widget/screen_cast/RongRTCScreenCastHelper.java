/*
 * Turns a screen-capture permission result into a virtual display. init stores the stream, size,
 * dpi and callback, and gets the MediaProjection from the granted Intent. start registers a stop
 * callback, then creates an ImageReader of that size that the virtual display renders into. stop,
 * or an end of the projection by the system, releases the display and the reader. init must come
 * before start, and start only logs if no projection was obtained.
 */
package cn.rongcloud.sealmeeting.ui.widget.screen_cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

/**
 * Captures the screen for a screen-share stream: the projection granted by the user renders into
 * a virtual display of the stream's size. callStopTranscribe runs when the system ends the
 * projection.
 */
public class RongRTCScreenCastHelper {

    public interface CallTranscribe {
        void callStopTranscribe();
    }

    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private RCRTCVideoOutputStream outputStream;
    private int width, height, dpi;
    private CallTranscribe callTranscribe;

    /**
     * data is the result Intent of the screen-capture request and is used as if that request
     * returned RESULT_OK; the projection stays unset when the service or the Intent is missing.
     */
    public void init(Activity activity, RCRTCVideoOutputStream outputStream, Intent data, int width, int height, int dpi,
                     CallTranscribe callTranscribe) {
        this.outputStream = outputStream;
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        this.callTranscribe = callTranscribe;
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null && data != null) {
            mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, data);
        }
    }

    public void start() {
        if (mediaProjection == null) {
            SLog.e("SealMeeting", "screen cast: no projection granted");
            return;
        }
        // Registered before the display is created, so an end of the projection at any later point
        // releases everything and tells the caller through callStopTranscribe. A null handler
        // delivers the callback on the registering thread's Looper.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                release();
                if (callTranscribe != null) {
                    callTranscribe.callStopTranscribe();
                }
            }
        }, null);
        // Holds up to two RGBA frames in the stream's size, rendered by the virtual display.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The display is named after the stream id and renders into the reader's surface at the
        // stored size and dpi.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShare:" + outputStream.getStreamId(), width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    public void stop() {
        if (mediaProjection != null) {
            // Stopping the projection also runs the onStop callback registered in start, which
            // calls release again and then callStopTranscribe; by then the fields are null, so the
            // second release has nothing left to free.
            mediaProjection.stop();
        }
        release();
    }

    private void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // With the projection dropped, start logs and returns until init is called again.
        mediaProjection = null;
    }
}
