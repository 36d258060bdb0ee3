/*
 * Lays one full-size, non-clickable view over an activity's content area and paints its background
 * with a repeating, rotated text pattern. A single shared instance holds the colour, text size and
 * angle. show() first removes any layer it added earlier, so a second call replaces the text
 * instead of stacking layers. The drawable recomputes the tiling from its bounds on every draw.
 */
package com.ixdabex.worklib.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面水印：在内容区最上层铺一层倾斜的文字，不拦截触摸
 */
public class Watermark {
    private static final Watermark INSTANCE = new Watermark();
    /**
     * A private Object used as the view tag, so findViewWithTag matches only layers made by this
     * class.
     */
    private static final Object TAG = new Object();

    /**
     * Translucent black, the text size in sp and the angle in degrees; negative turns
     * counter-clockwise.
     */
    private int textColor = Color.parseColor("#1F000000");
    private float textSizeSp = 16;
    private float rotation = -25;

    public static Watermark getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String text) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        View old = root.findViewWithTag(TAG);
        if (old != null) {
            root.removeView(old);
        }
        View layer = new View(activity);
        layer.setTag(TAG);
        layer.setClickable(false);
        layer.setFocusable(false);
        // scaledDensity turns sp into px and follows the user's font-size setting, so 16 sp at 3.0
        // gives 48 px.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        layer.setBackground(new WatermarkDrawable(text, textColor, textSizeSp * density, rotation));
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final float rotation;

        WatermarkDrawable(String text, int color, float textSize, float rotation) {
            this.text = text;
            this.rotation = rotation;
            paint.setColor(color);
            paint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int width = bounds.width();
            int height = bounds.height();
            // Rows and columns run across the diagonal so the rotated pattern reaches the corners.
            // A 1080x1920 view gives 2202, and with 48 px text (stepY 288) y runs from -1101 in 12
            // rows.
            int diagonal = (int) Math.sqrt(width * width + height * height);
            float textWidth = paint.measureText(text);
            float stepX = textWidth + paint.getTextSize() * 4;
            float stepY = paint.getTextSize() * 6;
            canvas.save();
            canvas.rotate(rotation, width / 2f, height / 2f);
            int row = 0;
            for (float y = -diagonal / 2f; y < diagonal; y += stepY, row++) {
                // Odd rows shift by half a step to stagger the text.
                float offset = (row % 2) * stepX / 2;
                for (float x = -diagonal / 2f - offset; x < diagonal; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
