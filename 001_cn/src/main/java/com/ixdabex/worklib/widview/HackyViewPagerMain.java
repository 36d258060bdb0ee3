/*
 * Extends ViewPager with a flag that turns off all of its touch handling. It also catches
 * IllegalArgumentException from the superclass touch methods and reports the event as unhandled
 * instead.
 */
package com.ixdabex.worklib.widview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager；多指缩放等场景下的越界异常不再抛出
 */
public class HackyViewPagerMain extends ViewPager {
    /**
     * Defaults to true, so the pager behaves like a plain ViewPager until setScroll(false) is
     * called.
     */
    private boolean scroll = true;

    public HackyViewPagerMain(Context context) {
        super(context);
    }

    public HackyViewPagerMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false 时只能通过 setCurrentItem 切页
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here means the pager never intercepts, so child views still receive
        // every gesture while swiping is off.
        if (!scroll) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
