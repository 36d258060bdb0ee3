// Stand-in for the IM UI kit's zoomable image view: fits the image, double tap zooms, tap reports the spot.
package io.rong.imkit.picture.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener mTapListener;
    private boolean mZoomed;
    private final GestureDetector mDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    // The tap spot is divided by the view's own size here, while the library
                    // PhotoView reports it as a fraction of the shown drawable and only for taps
                    // on the image.
                    mTapListener.onPhotoTap(PhotoView.this, e.getX() / Math.max(getWidth(), 1), e.getY() / Math.max(getHeight(), 1));
                    return true;
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mZoomed = !mZoomed;
                setScaleX(mZoomed ? 2f : 1f);
                setScaleY(mZoomed ? 2f : 1f);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
