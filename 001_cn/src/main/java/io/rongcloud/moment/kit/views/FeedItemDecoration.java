/*
 * Adds a gap below every row but the last and paints that gap light grey, so rows appear separated
 * by a thin line.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间 1px 的浅灰分隔线（最后一项下面没有）。
 */
public class FeedItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public FeedItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
        // Density is cut to an int before halving, with at least 1px: density 3.0 gives 3/2 = 1,
        // 2.75 gives 2/2 = 1, 4.0 gives 2.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Rows at or past the last adapter position get no line, matching the zero offset
            // getItemOffsets gives them.
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // The line spans the list's width between its left and right padding.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
