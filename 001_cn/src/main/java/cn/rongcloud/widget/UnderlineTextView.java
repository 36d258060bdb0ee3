/*
 * Text view that, after its normal drawing, draws a line one dp thick under its first line of
 * text, in the current text color and as wide as that line.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字下方画一条与文字同色、同宽的下划线
 */
public class UnderlineTextView extends AppCompatTextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getLayout() == null || getText().length() == 0) {
            return;
        }
        linePaint.setColor(getCurrentTextColor());
        float textWidth = getLayout().getLineWidth(0);
        float left = getCompoundPaddingLeft() + getLayout().getLineLeft(0);
        // The line sits one stroke width below the font's descent, so it clears descenders; at
        // density 2.0 that is 2 px below them.
        float y = getBaseline() + getPaint().descent() + linePaint.getStrokeWidth();
        canvas.drawLine(left, y, left + textWidth, y, linePaint);
    }
}
