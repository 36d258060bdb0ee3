/*
 * Draws a circular progress indicator with an optional centred percentage label. The constructor
 * reads colours, sizes, max and style from the RoundProgressBar styleable, falling back to coded
 * defaults. onDraw draws a full ring, fills the inner disc once progress is above zero, then draws
 * an arc or a pie slice sized by the percentage. setProgress is the only setter that triggers a
 * redraw; the others take effect on the next draw.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.rce.kit.R;

public class CircleProgressView extends View {

    private static final String TAG = "CircleProgressView";

    private Paint paint;
    private int backgroundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;

    /**
     * Denominator for the percentage; it defaults to 100, and setMax allows 0.
     */
    private int max;

    private int progress;

    public static final int STROKE = 0;

    public static final int FILL = 1;

    private boolean textIsDisplayable;

    /**
     * Chooses between STROKE (arc on the ring) and FILL (filled wedge); it defaults to 0, which is
     * STROKE, and any other value draws no arc.
     */
    private int style;

    public CircleProgressView(Context context) {
        this(context, null);
    }


    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        backgroundColor = typedArray.getColor(R.styleable.RoundProgressBar_RCBackgroundColor, Color.RED);
        roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_RCRoundProgressColor, Color.GREEN);
        textColor = typedArray.getColor(R.styleable.RoundProgressBar_RCTextColor, Color.GREEN);
        // The defaults 15 and 5 apply only when the attribute is absent and are raw pixel values,
        // not dp.
        textSize = typedArray.getDimension(R.styleable.RoundProgressBar_RCTextSize, 15);
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_RCRoundWidth, 5);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_RCMax, 100);

        textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_RCTextIsDisplayable, true);
        style = typedArray.getInt(R.styleable.RoundProgressBar_RCProgressStyle, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 100 and roundWidth 5 give centre 50, ringRadius 47 (47.5 cut off by the
        // int cast) and backgroundRadius 45, so the filled disc sits inside the stroke. The height
        // is never read, so the view assumes it is square.
        int centre = getWidth() / 2;
        int ringRadius = (int) (centre - roundWidth / 2);
        int backgroundRadius = (int) (centre - roundWidth);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(roundProgressColor);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centre, centre, ringRadius, paint);

        // The inner disc is filled only when progress is positive, so at zero only the bare ring
        // shows.
        if (progress > 0) {
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true); // 设置画笔为抗锯齿
            canvas.drawCircle(centre, centre, backgroundRadius, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF rectF = new RectF(centre - ringRadius, centre - ringRadius, centre + ringRadius, centre + ringRadius);

        // Example: progress 37 of max 200 gives 18.5, cut off to 18%, which sweeps 64.8 degrees.
        // With max and progress both 0, 0f/0f is NaN, which the int cast turns into 0.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // A start angle of -90 begins the arc at twelve o'clock, and it sweeps clockwise.
                canvas.drawArc(rectF, -90, percent * 3.6F, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    canvas.drawArc(rectF, -90, percent * 3.6F, true, paint);
                }
                break;
            }
            default:
                break;
        }

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The label is hidden at 0%, and also whenever the display flag is false; its y offset of
        // textSize/2 roughly centres it on the vertical axis.
        if (textIsDisplayable && percent != 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }
    }


    public synchronized int getMax() {
        return max;
    }

    /**
     * Only negative values are rejected. Lowering max does not clamp a progress value already
     * stored.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Negative values throw; values above max are clamped to max, and postInvalidate lets this be
     * called from a thread other than the UI thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }


    public int getCricleColor() {
        return backgroundColor;
    }

    /**
     * Like the other colour and size setters, this does not invalidate; the new value shows on the
     * next redraw, for example after setProgress.
     */
    public void setCricleColor(int cricleColor) {
        this.backgroundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
