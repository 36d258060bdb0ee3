/*
 * Watermark made of a square tile with the content text drawn at -30 degrees, repeated in both
 * directions as a BitmapDrawable. Builder collects the text, text color and background color and
 * renders the tile once in build. show then lays a full-size view with that drawable over an
 * activity's content, tagged so it can be found and replaced.
 */
package cn.rongcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * 水印背景：把内容文字斜着画在一块小图上，再平铺成背景
 */
public class WaterMark {
    private static final String LAYER_TAG = "rce_water_mark_layer";
    private final BitmapDrawable bitmapDrawable;

    private WaterMark(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    /**
     * 在页面内容之上铺一层水印，不拦截点击；再次调用时替换原来的水印层
     */
    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View old = content.findViewWithTag(LAYER_TAG);
        if (old != null) {
            content.removeView(old);
        }
        View layer = new View(activity);
        layer.setTag(LAYER_TAG);
        layer.setBackground(bitmapDrawable);
        layer.setClickable(false);
        layer.setFocusable(false);
        // The layer is added last, so it draws above the page, and as a non-clickable plain view
        // it lets touches pass to the views below.
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private String content;
        /**
         * The 0x1A alpha is about 10% opacity black, so the text stays faint.
         */
        private int contentColor = 0x1A000000;
        private int backgroundColor = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder setBackGroudColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 未设置内容时使用当前登录用户的名字
         */
        public WaterMark build() {
            String text = content;
            // If no staff info is cached, or its name is null, the text becomes empty and the tile
            // holds only the background color.
            if (TextUtils.isEmpty(text)) {
                StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
                text = myStaffInfo == null ? "" : myStaffInfo.getName();
            }
            if (text == null) {
                text = "";
            }
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(contentColor);
            paint.setTextSize(14 * density);
            int textWidth = (int) paint.measureText(text);
            // The tile is 1.2 times the text width but at least 120dp. At density 2.0, a 100 px
            // wide text gives max(120, 240) = 240 px square.
            int size = (int) Math.max(textWidth * 1.2f, 120 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
            // The rotation is about the tile center, so the text centered there stays centered. y
            // is the baseline, so the text sits just above the middle.
            canvas.rotate(-30, size / 2f, size / 2f);
            canvas.drawText(text, (size - textWidth) / 2f, size / 2f, paint);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            return new WaterMark(drawable);
        }
    }
}
