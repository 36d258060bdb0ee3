/*
 * A view pager that can have drag-scrolling turned off and blocks horizontal drags past a left and
 * a right page index set by the caller. dispatchTouchEvent records the x of each ACTION_DOWN. The
 * intercept and touch handlers then compare each event's x with the last one to get the drag
 * direction and refuse drags that would leave the allowed range. Both positions start at 0, so
 * until the setters are called, item 0 refuses drags in either direction.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.rong.imkit.widget.HackyViewPager;

public class ControlDragViewPager extends HackyViewPager {

    /**
     * When false, scrollTo is ignored, so the pager stays where it is even when the superclass
     * tries to scroll.
     */
    private boolean mEnableScroll = true;

    public ControlDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mEnableScroll) {
            super.scrollTo(x, y);
        }
    }

    private int mWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width without padding, saved on each measure; the boundary setters multiply by it, so
        // calling them before the first measure gives 0.
        mWidth = getClientWidth();
    }

    private float mLastX = -1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = true;
        float currentX = ev.getX();
        float diffX = currentX - mLastX;
        mLastX = currentX;

        // diffX < 0 means the finger moves left, toward the next page. At the right limit that
        // move is not intercepted, and at the left limit a rightward move is not.
        if ((getCurrentItem() == mRightPosition && diffX < 0) || (getCurrentItem() == mLeftPosition && diffX > 0)) {
            handled = false;
        }
        if (handled) {
            handled = super.onInterceptTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;
        float currentX = ev.getX();
        float diffX = currentX - mLastX;
        mLastX = currentX;

        // Swallow drags past the real first or last page
        int action = ev.getActionMasked();
        // ACTION_UP and ACTION_CANCEL still reach the superclass even at a limit, so the pager can
        // finish the gesture and settle on a page.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                && ((getCurrentItem() == mRightPosition && diffX < 0) || (getCurrentItem() == mLeftPosition && diffX > 0))) {
            return true;
        }

        if (handled) {
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Resets the reference x at the start of each gesture, so the first move's diff is
        // measured from the touch-down point rather than from the previous gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    private int mLeftPosition;
    private int mLeftBoundary;

    /**
     * Example: left 2, adapterCount 10 and width 1080 give a left boundary of (10 − 2) × 1080 =
     * 8640 pixels.
     */
    public void setRealLeftPosition(int left, int adapterCount) {
        mLeftPosition = left;
        mLeftBoundary = (adapterCount - left) * mWidth;
    }

    private int mRightBoundary;
    private int mRightPosition;

    public void setRealRightPosition(int right, int base) {
        mRightPosition = right;
        mRightBoundary = (right - base) * mWidth;
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }
}
