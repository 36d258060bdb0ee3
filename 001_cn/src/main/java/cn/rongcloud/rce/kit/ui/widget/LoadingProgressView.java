/*
 * Custom view that draws a full gray ring, an arc over it for progress from 0 to 100, and the
 * percent in the middle. setProgress clamps the value and requests a redraw. onDraw recomputes the
 * ring bounds from the current size each time, so the ring stays a centered square.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;

/**
 * 登录后加载数据的圆环进度（0-100），中间显示百分比
 */
public class LoadingProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.color_primary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_primary));
    }

    public void setProgress(int progress) {
        // Clamped, e.g. 130 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by the full stroke width, so the stroke stays inside the view bounds.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Example: a 200x100 view gives size 100 and, with a 4px stroke, an oval from (54,4) to
        // (146,96).
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90-degree arc.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        // Moving the baseline by half of ascent plus descent centers the text vertically on the
        // view's middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
