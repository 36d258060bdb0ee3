/*
 * Lays out items in pages of rows × columns, filled row by row, with pages placed side by side in
 * one virtual horizontal strip. frameOf maps an adapter position to its rectangle in that strip.
 * offsetX is the scroll position within the strip, kept between 0 and the left edge of the last
 * page. Every layout and scroll pass detaches all children and re-adds only those whose frame
 * meets the visible window, shifted left by offsetX, then recycles the rest. getPageCount and
 * getOffsetX are what PagingScrollHelper reads, and the is* methods answer item-decoration
 * questions.
 */
package com.ixdabex.worklib.horizontalmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页布局：每页 rows 行 columns 列，页内按行排列，页与页横向相接
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {
    private final int rows;
    private final int columns;
    private final int onePageSize;
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        // Clamping to at least 1 keeps the divisions by rows, columns and onePageSize safe.
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
        this.onePageSize = this.rows * this.columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 高度不固定时按首个子项的高度 × 行数定高
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        // An unknown height is worked out from the column width. With 2 rows, a first item 50px
        // tall and no padding, the height is 100.
        int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        if (heightMode == View.MeasureSpec.EXACTLY || state.getItemCount() == 0 || itemWidth <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Measures one real view for position 0 and assumes every row has that height.
        View child = recycler.getViewForPosition(0);
        child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = child.getMeasuredHeight() * rows + getPaddingTop() + getPaddingBottom();
        // The measuring view goes back to the pool rather than being kept attached.
        recycler.recycleView(child);
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getPageCount() {
        // Rounds up: 10 items at 8 per page gives 2 pages.
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    private int maxOffset() {
        // Left edge of the last page, which is 0 with zero or one page.
        return Math.max(0, (getPageCount() - 1) * pageWidth());
    }

    public int getOffsetX() {
        return offsetX;
    }

    private Rect frameOf(int position) {
        // With 2 rows, 4 columns and pageWidth 400 (itemWidth 100), position 13 is page 1, index
        // 5, row 1, column 1, so left = padding + 400 + 100.
        int page = position / onePageSize;
        int index = position % onePageSize;
        int itemWidth = pageWidth() / columns;
        int itemHeight = pageHeight() / rows;
        int left = getPaddingLeft() + page * pageWidth() + (index % columns) * itemWidth;
        int top = getPaddingTop() + (index / columns) * itemHeight;
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        // The pre-layout pass is skipped, so no predictive layout is done.
        if (state.isPreLayout()) {
            return;
        }
        // Pulls offsetX back when items were removed and the last page moved left.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    /**
     * 只摆放与可见区域相交的子项
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Everything is detached on each pass, and the loop below re-adds only what is visible.
        detachAndScrapAttachedViews(recycler);
        int itemWidth = pageWidth() / columns;
        int itemHeight = pageHeight() / rows;
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        int visibleLeft = offsetX + getPaddingLeft();
        int visibleRight = visibleLeft + pageWidth();
        for (int i = 0; i < getItemCount(); i++) {
            Rect frame = frameOf(i);
            // Compares in strip coordinates; a frame that only touches an edge counts as hidden.
            if (frame.right <= visibleLeft || frame.left >= visibleRight) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            // Subtracting offsetX converts strip coordinates into screen coordinates.
            layoutDecorated(child, frame.left - offsetX, frame.top, frame.right - offsetX, frame.bottom);
        }
        // 移出可见区域的子项回收
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        // Views scrapped above but not re-added are off screen now and go back to the pool.
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps to the strip. At offset 700 with dx 200 and a maximum of 800, the result is 100
        // consumed, and returning less than dx tells RecyclerView an edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (getItemCount() == 0) {
            return;
        }
        // The position is clamped to the item range and then mapped to the start of its page.
        int page = Math.max(0, Math.min(position, getItemCount() - 1)) / onePageSize;
        offsetX = Math.min(page * pageWidth(), maxOffset());
        // The new offset takes effect on the next layout pass.
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The range is the whole strip and the extent is one page, which RecyclerView uses for
        // scrollbars and scroll checks.
        return getPageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public boolean isLastColumn(int pos) {
        // Judged by slot within the page, so position 11 with 4 columns and 8 per page is slot 3,
        // the last column.
        return pos >= 0 && pos < getItemCount() && (pos % onePageSize) % columns == columns - 1;
    }

    @Override
    public boolean isLastRow(int pos) {
        return pos >= 0 && pos < getItemCount() && (pos % onePageSize) / columns == rows - 1;
    }

    @Override
    public boolean isPageLast(int pos) {
        // Counts only the last slot of a full page; the last item of a partly filled final page
        // returns false.
        return (pos + 1) % onePageSize == 0;
    }
}
