package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Top bar of the call screen; tells a listener when it is shown or hidden so the status bar
 * follows it.
 */
public class CustomMeetingTopView extends RelativeLayout {

    public interface OnTopViewVisibleChangeListener {
        void onChange(int visibility);
    }

    private OnTopViewVisibleChangeListener onTopViewVisibleChangeListener;

    public CustomMeetingTopView(Context context) {
        super(context);
    }

    public CustomMeetingTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTopViewVisibleChangeListener(OnTopViewVisibleChangeListener listener) {
        this.onTopViewVisibleChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The old value is read before the change, so the listener fires only on a real change.
        // Setting the same visibility twice calls it once.
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        // The listener runs after the new visibility is applied.
        if (changed && onTopViewVisibleChangeListener != null) {
            onTopViewVisibleChangeListener.onChange(visibility);
        }
    }
}
