/*
 * Pull-down handler that watches touches from intercept: once a downward move past the touch slop
 * starts while the first child is already at its top, it takes the gesture and moves that child
 * down by half the finger's travel. Listeners hear the start, each step, a single trigger when the
 * pull first reaches 80dp, and the release. The child then animates back to zero over 300 ms,
 * followed by a stop call. offset holds the current pull and is the distance reported.
 */
package io.rongcloud.moment.kit.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：列表到顶后继续下拉时，列表随手指下移一半的距离，超过触发距离后松手即为一次刷新。
 * 松手后列表滑回原位。type 1 表示顶部下拉。
 */
public class RefreshLayout extends FrameLayout {
    public static final int TYPE_TOP = 1;
    private static final int SCROLL_BACK_DURATION = 300;
    private final List<OnRefreshListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private float lastY;
    /**
     * Set in onInterceptTouchEvent and cleared on release; while true, onTouchEvent handles the
     * gesture.
     */
    private boolean dragging;
    /**
     * Makes onTrigger fire once per pull; reset when a drag starts and when the scroll back ends.
     */
    private boolean triggered;
    private int offset;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void addRefreshListener(OnRefreshListener listener) {
        listeners.add(listener);
    }

    /**
     * How far the content is pulled below its normal place, in pixels.
     */
    public int getBeyondTopDistance() {
        return offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                // Only a downward move measured from the ACTION_DOWN point counts, and only if the
                // child cannot scroll further up, so ordinary scrolling of the list is left alone.
                if (!dragging && ev.getY() - downY > touchSlop && child != null && !child.canScrollVertically(-1)) {
                    dragging = true;
                    triggered = false;
                    // Restarting from the current y keeps the slop distance out of the pull.
                    lastY = ev.getY();
                    for (OnRefreshListener listener : listeners) {
                        listener.onStartPull(TYPE_TOP, offset);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger movement since the last event, never below zero. Example: offset
                // 40 and 30px down gives 55 (delta 15); 100px up gives -10, clamped to 0 (delta
                // -40).
                int newOffset = Math.max(0, offset + (int) ((ev.getY() - lastY) / 2));
                lastY = ev.getY();
                int delta = newOffset - offset;
                setOffset(newOffset);
                for (OnRefreshListener listener : listeners) {
                    listener.onPulling(TYPE_TOP, delta);
                }
                // triggerDistance is 80dp, e.g. 240px at density 3, which takes about 480px of
                // finger travel.
                if (!triggered && offset >= triggerDistance) {
                    triggered = true;
                    for (OnRefreshListener listener : listeners) {
                        listener.onTrigger(TYPE_TOP, offset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (OnRefreshListener listener : listeners) {
                    listener.onPullRelease(TYPE_TOP, offset);
                }
                scrollBack();
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollBack() {
        for (OnRefreshListener listener : listeners) {
            listener.onScrollingToIdle(TYPE_TOP, SCROLL_BACK_DURATION);
        }
        // Starts from the offset at release, however far it got, and ends at 0, so offset is back
        // at 0 by the time onScrollingIdleStop reports it.
        ValueAnimator animator = ValueAnimator.ofInt(offset, 0).setDuration(SCROLL_BACK_DURATION);
        animator.addUpdateListener(animation -> setOffset((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                triggered = false;
                for (OnRefreshListener listener : listeners) {
                    listener.onScrollingIdleStop(TYPE_TOP, offset);
                }
            }
        });
        animator.start();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        if (getChildCount() > 0) {
            // Only the first child moves, and by translation, so its layout position is unchanged.
            getChildAt(0).setTranslationY(offset);
        }
    }

    /**
     * 下拉过程的各个阶段；type 为 1 时是顶部下拉，distance/pixels 为下拉距离，duration 为动画时长。
     */
    public interface OnRefreshListener {
        void onStartPull(int type, int pixels);

        void onPulling(int type, int delta);

        void onTrigger(int type, int distance);

        void onPullRelease(int type, int distance);

        void onHoldPosition(int type, int distance);

        void onScrollingToIdle(int type, int duration);

        void onScrollingToHoldPosition(int type, int duration);

        void onScrollingIdleStop(int type, int distance);
    }
}
