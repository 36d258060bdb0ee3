/*
 * Draws the text once onto a square white bitmap, rotated about its centre, and wraps it in a
 * drawable that repeats that tile in both directions. The builder holds the context and text, and
 * each build makes a new bitmap.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

/**
 * 列表背景水印：斜着平铺的一段文字（如用户名加手机号后几位）。
 */
public class WaterMark {
    private final BitmapDrawable bitmapDrawable;

    private WaterMark(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    public static class Builder {
        private final Context context;
        private String content = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content == null ? "" : content;
            return this;
        }

        /**
         * One tile holds the text rotated by -30 degrees; the drawable repeats it in both
         * directions over a white background.
         */
        public WaterMark build() {
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    context.getResources().getDisplayMetrics());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#1A000000"));
            paint.setTextSize(textSize);
            int textWidth = (int) paint.measureText(content);
            // The side is the larger of text width and text size, plus four text sizes of margin.
            // Example: a 42px text size (14sp at scale 3) and 300px of text give 300 + 168 =
            // 468px; empty text gives a blank 210px tile.
            int size = Math.max(textWidth, (int) textSize) + (int) (textSize * 4);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.rotate(-30, size / 2f, size / 2f);
            // x centres the text horizontally; y puts the baseline on the tile's centre line.
            canvas.drawText(content, (size - textWidth) / 2f, size / 2f, paint);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            return new WaterMark(drawable);
        }
    }
}
