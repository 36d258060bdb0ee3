/*
 * Clips the image to the largest circle that fits the view, centred, by setting a canvas clip
 * before the normal ImageView drawing and restoring it after.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws its content clipped to a circle (portraits).
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 by 120 view gets a radius of 60 around (100, 60), so its left and right
        // sides are cut off.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The path is reused but rebuilt on every draw, so a change in the view's size is picked
        // up.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn on this canvas later.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
