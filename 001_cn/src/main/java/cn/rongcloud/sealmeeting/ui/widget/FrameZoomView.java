/*
 * Adds pinch zoom to a frame. When allowScale is set, a two-finger gesture is taken from the
 * children and fed to a ScaleGestureDetector. The running factor is applied to the view's own
 * scaleX and scaleY, kept between 1 and 4. Turning scaling off puts the view back to normal size.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holder of a video view that can be pinched to zoom (1x to 4x) when scaling is allowed, as for a
 * shared screen.
 */
public class FrameZoomView extends FrameLayout {
    private boolean allowScale;
    /**
     * Running zoom, kept within 1 to 4; each scale event multiplies it rather than replacing it.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public FrameZoomView(Context context) {
        this(context, null);
    }

    public FrameZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 3.5 a factor of 1.5 gives 5.25, clamped to 4; at 1.1 a factor of 0.8
                // gives 0.88, clamped to 1.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Turning scaling off also resets the zoom.
     */
    public void setAllowScale(boolean allowScale) {
        this.allowScale = allowScale;
        if (!allowScale) {
            scale = 1f;
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only multi-touch is taken from the children, so single taps still reach the views
        // inside; once intercepted, the rest of the gesture comes to onTouchEvent.
        return allowScale && ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowScale) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the events coming, so the detector sees the whole pinch.
        return true;
    }
}
