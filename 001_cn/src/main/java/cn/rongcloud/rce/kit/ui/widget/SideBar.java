/*
 * Vertical index bar that draws A to Z and # in equal-height cells and maps a touch's y position
 * to a cell. While the finger is down or moving, each change of cell highlights that letter and
 * reports it once to the listener. Lifting or cancelling clears the highlight without a callback.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;

/**
 * 列表右侧的字母索引条（A-Z、#），按住或滑过某个字母时回调该字母
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter; -1 when none is touched.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 27 letters share the height equally, e.g. a 540px bar gives 20px cells.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? ContextCompat.getColor(getContext(), R.color.color_primary) : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y=100 on a 540px bar gives 100/540*27 = 5, the letter F. Indexes outside 0 to
        // 26 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // Only a change of letter fires the listener, so sliding within one cell does not
                // repeat the callback.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Consumes every event so the bar keeps receiving the move events of the gesture.
        return true;
    }
}
