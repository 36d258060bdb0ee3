/*
 * Builds square-tiled group avatars. combineBitmap draws up to nine source bitmaps onto a grey
 * canvas, using cells from layout, and crops each source to its centred square. getDefaultBitmap
 * first renders one coloured letter tile per name. combineUrls first downloads each URL through
 * Glide, blocking the calling thread.
 */
package cn.rongcloud.combine_bitmap.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.rongcloud.combine_bitmap.util.WordUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 把多张图拼成一张组合头像：1 张铺满，2 张左右，3 张上一下二，4 张田字格，更多为九宫格（最多 9 张）
 */
public class CombineBitmapTool {
    private static final String[] COLORS = {"#3A91F3", "#74CFDE", "#F14E7D", "#5585A5", "#F9CB4F", "#F56B2F"};
    private static final int GAP = 2;

    /**
     * Null or recycled entries leave their cell as grey background. An empty or null list returns
     * a plain grey bitmap.
     */
    public static Bitmap combineBitmap(int width, int height, List<Bitmap> bitmaps) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#DDDEE0"));
        if (bitmaps == null || bitmaps.isEmpty()) {
            return result;
        }
        // Only the first nine bitmaps are drawn, because layout has at most three rows of three.
        List<Bitmap> list = bitmaps.size() > 9 ? bitmaps.subList(0, 9) : bitmaps;
        List<RectF> cells = layout(width, height, list.size());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = list.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, centerSquare(bitmap), cells.get(i), paint);
            }
        }
        return result;
    }

    /**
     * 用名字生成默认头像：中文取最后一个字，其他取首字母大写，底色按名字取固定颜色
     */
    public static Bitmap getDefaultBitmap(Context context, int width, int height, List<String> names) {
        List<Bitmap> tiles = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                tiles.add(textBitmap(name, width, height));
            }
        }
        // A single name returns its tile at full size instead of placing it in a one-cell grid. No
        // names gives the grey background.
        if (tiles.size() == 1) {
            return tiles.get(0);
        }
        return combineBitmap(width, height, tiles);
    }

    /**
     * 下载各地址的图片后拼接；须在后台线程调用，下载失败的图片留空
     */
    public static Bitmap combineUrls(Context context, int width, int height, List<String> urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                try {
                    // Glide's get() blocks until the load ends. A failed load adds null so that
                    // each later URL keeps its own cell position.
                    bitmaps.add(Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(width, height).get());
                } catch (Exception e) {
                    bitmaps.add(null);
                }
            }
        }
        return combineBitmap(width, height, bitmaps);
    }

    private static Bitmap textBitmap(String name, int width, int height) {
        String text = "A";
        if (!TextUtils.isEmpty(name)) {
            // The Chinese check is applied to the whole name. Chinese names use their last
            // character and others use their first character, uppercased.
            text = WordUtil.isChinese(name) ? name.substring(name.length() - 1) : name.substring(0, 1).toUpperCase();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Masking the sign bit keeps the index in 0..5 even for negative hash codes. A null name
        // uses the first colour.
        int index = name == null ? 0 : (name.hashCode() & 0x7fffffff) % COLORS.length;
        canvas.drawColor(Color.parseColor(COLORS[index]));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.min(width, height) * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent+descent moves the baseline down and
        // centres the glyph vertically.
        canvas.drawText(text, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }

    /**
     * Example: a 200x100 bitmap gives a size of 100 and the source rect (50,0,150,100).
     */
    private static Rect centerSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    /**
     * Cells are squares sized from the shorter side and centred on the canvas. Any leftover tiles
     * go in the first row. Example for 3 tiles on 100x100: 2 columns and 2 rows, cell = (100-6)/2
     * = 47, top = (100-94-2)/2 = 2. Row 0 holds 1 tile at left 26.5, and row 1 holds 2 tiles
     * starting at left 2.
     */
    private static List<RectF> layout(int width, int height, int count) {
        List<RectF> cells = new ArrayList<>();
        if (count == 1) {
            cells.add(new RectF(0, 0, width, height));
            return cells;
        }
        // Up to four tiles use two columns, and five to nine use three. Example: 5 tiles gives 2
        // rows, with 2 in the first row and 3 in the second.
        int columns = count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        float cell = (Math.min(width, height) - GAP * (columns + 1)) / (float) columns;
        float top = (height - rows * cell - (rows - 1) * GAP) / 2f;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // Only the top row can be partly filled. Its count is the total minus the full rows
            // below it.
            int inRow = row == 0 ? count - (rows - 1) * columns : columns;
            float left = (width - inRow * cell - (inRow - 1) * GAP) / 2f;
            for (int col = 0; col < inRow && index < count; col++, index++) {
                float x = left + col * (cell + GAP);
                float y = top + row * (cell + GAP);
                cells.add(new RectF(x, y, x + cell, y + cell));
            }
        }
        return cells;
    }
}
