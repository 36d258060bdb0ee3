/*
 * Cycles a single-line, end-ellipsized TextView through a copied list of strings, fading each
 * entry in, driven by a self-reposting Runnable on the view's message queue. setList shows the
 * first entry but neither starts nor stops the timer, and startScroll arms it. Detaching from the
 * window stops it, so cycling resumes only after another startScroll.
 */
package com.ixdabex.worklib.widview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动通知：按固定间隔依次显示列表中的每一条
 */
public class ScrollTextView extends TextView {
    private static final long INTERVAL = 3000;
    private final List<String> list = new ArrayList<>();
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || list.isEmpty()) {
                return;
            }
            // The index wraps around: with three items it goes 0, 1, 2, 0.
            index = (index + 1) % list.size();
            showCurrent();
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setList(List<String> texts) {
        list.clear();
        if (texts != null) {
            list.addAll(texts);
        }
        index = 0;
        if (!list.isEmpty()) {
            setText(list.get(0));
        }
    }

    public void startScroll() {
        // Removing any pending tick first keeps repeated calls from stacking several timers.
        removeCallbacks(next);
        scrolling = true;
        // A single entry has nothing to rotate to, so no tick is posted. If setList later supplies
        // more entries, startScroll must be called again.
        if (list.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    private void showCurrent() {
        setText(list.get(index));
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        startAnimation(fade);
    }

    @Override
    protected void onDetachedFromWindow() {
        scrolling = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
