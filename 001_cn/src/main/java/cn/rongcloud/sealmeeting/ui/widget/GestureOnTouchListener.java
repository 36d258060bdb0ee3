/*
 * Wraps a GestureDetector in a touch listener. Each event goes first to the detector, which sorts
 * it and calls the matching OnEventListener callback, then to the view's own onTouchEvent. The
 * listener is kept from construction and is called without a null check, so it must not be null.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener telling single taps, double taps and long presses apart; the view still gets
 * its own touch handling.
 */
public class GestureOnTouchListener implements View.OnTouchListener {

    /**
     * Every callback does nothing unless overridden.
     */
    public abstract static class OnEventListener {
        public void onSingleClick() {
        }

        public void onDoubleClick() {
        }

        public void onLongPress() {
        }
    }

    private final GestureDetector detector;

    public GestureOnTouchListener(Context context, final OnEventListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the rest of the
                // gesture and later report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap does not also yield a single click.
                listener.onSingleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        v.onTouchEvent(event);
        // Consumes every event, whatever the view's own handler returned.
        return true;
    }
}
