/*
 * ImageView that turns about its own centre. autoRotate starts a runnable that adds 15 degrees and
 * reposts itself every 10 ms until stopAutoRotate removes it. setCurrentY sets the angle directly
 * to a given value instead.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RefreshIconView extends ImageView {

    private int mCurrentY;

    public RefreshIconView(Context context) {
        super(context);
        initView();
    }

    public RefreshIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    private int mCurrentRotate;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setPivotX(getWidth()/2);
            setPivotY(getHeight()/2);
            // Each step adds 15 degrees, so one full turn takes 24 steps, at least 240 ms with the
            // 10 ms repost.
            setRotation(mCurrentRotate += 15);
            postDelayed(mRunnable, 10);
        }
    };

    public void autoRotate() {
        // Any pending step is dropped before posting, so only one loop runs; a second loop would
        // double the spin rate.
        removeCallbacks(mRunnable);
        mCurrentRotate = 0;
        post(mRunnable);
    }

    public void stopAutoRotate() {
        removeCallbacks(mRunnable);
    }

    /**
     * The value is used directly as degrees: 90 turns the icon a quarter turn.
     */
    public void setCurrentY(int mCurrentY) {
        this.mCurrentY = mCurrentY;
        setPivotX(getWidth()/2);
        setPivotY(getHeight()/2);
        setRotation(this.mCurrentY);
    }
}
