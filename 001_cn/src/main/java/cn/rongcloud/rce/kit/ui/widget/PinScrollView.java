/*
 * A ScrollView that reports its scroll offset to one listener on every touch event. After the
 * finger lifts it keeps polling until the offset stops changing, so momentum scrolling is reported
 * too. onTouchEvent starts the polling on ACTION_UP, and the handler repeats every 5 milliseconds.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PinScrollView extends ScrollView {

    private int lastScrollY;
    private PinScrollView.OnScrollListener onScrollListener;

    //创建一个Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollViewMeasuredHeight = getScrollY();
            //开始的时候，两个值都是零
            if (lastScrollY != scrollViewMeasuredHeight) {//当两个值不相等的时候，将值改变，并且重新获取
                lastScrollY = scrollViewMeasuredHeight;
                //每隔5毫秒给handler发送一个空消息
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollViewMeasuredHeight);
            }
        }
    };

    public PinScrollView(Context context) {
        this(context, null);
    }

    public PinScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(PinScrollView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // The offset is also stored here, so the first poll compares against the position at
            // lift time.
            onScrollListener.onScroll(lastScrollY = getScrollY());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                //当用户手抬起时，每隔5毫秒给handler发送一个空消息
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 必须要自己实现的滚动监听接口
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
