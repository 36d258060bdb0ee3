package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Bottom control bar of the call screen; it keeps touches so they do not reach the video pages
 * below it.
 */
public class CustomMeetingBottomView extends LinearLayout {

    public CustomMeetingBottomView(Context context) {
        super(context);
    }

    public CustomMeetingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true consumes every touch, including the down event, so nothing reaches the video
     * pages below even where no child handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
