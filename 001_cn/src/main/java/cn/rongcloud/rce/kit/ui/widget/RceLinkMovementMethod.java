/*
 * Link movement method for message text. It records when each press starts and, if the finger
 * lifts after the long-press timeout, reports the touch as unhandled instead of passing the
 * release to link handling.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.text.Spannable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;

/**
 * 消息文字中的链接点击先交给监听处理；按住超过长按时间再松开不算点链接，留给消息的长按菜单
 */
public class RceLinkMovementMethod extends LinkTextViewMovementMethod {
    private long downTime;

    public RceLinkMovementMethod(ILinkClickListener listener) {
        super(listener);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
