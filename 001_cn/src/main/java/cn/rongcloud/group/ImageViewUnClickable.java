/*
 * An image view that never consumes touch events: onTouchEvent returns false, so taps pass on to
 * the enclosing layout's item.
 */
package cn.rongcloud.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewUnClickable extends AppCompatImageView {


        public ImageViewUnClickable(Context context) {
            super(context);

        }

        public ImageViewUnClickable(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ImageViewUnClickable(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        /**
         * Returning false without calling super skips the view's own click handling and hands the
         * event back to the parent.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 点击事件失效，交给Parent布局中的item处理
             return false;
        }


    }
