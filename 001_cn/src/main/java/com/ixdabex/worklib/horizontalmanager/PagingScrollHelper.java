/*
 * Makes a horizontally scrolling RecyclerView settle on whole pages. It keeps its own offsetX by
 * adding up each onScrolled dx, and records that offset when a drag starts. A fling is swallowed
 * and replaced by a smooth scroll to the next or previous page, measured from where the drag
 * began. When scrolling goes idle without a fling, it snaps to the nearest page. After settling,
 * notifyPage reports the page index once per change. Page count comes from
 * HorizontalPageLayoutManager, and any other manager counts as one page. updateLayoutManger must
 * be called after the layout manager changes so the tracked offset matches it again.
 */
package com.ixdabex.worklib.horizontalmanager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 让 RecyclerView 按整页横向翻动：手指松开或甩动后停在最近（或甩动方向）的一页，
 * 页码变化时回调 onPageChange
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    private onPageChangeListener listener;
    /**
     * Running sum of dx; it is only correct if every scroll goes through the RecyclerView.
     */
    private int offsetX;
    private int startOffsetX;
    /**
     * Starts at -1 so the first notifyPage always reports.
     */
    private int currentPage = -1;
    /**
     * Set by a fling, so the idle state that ends the fling's smooth scroll does not snap a second
     * time.
     */
    private boolean flinging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startOffsetX = offsetX;
                flinging = false;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!flinging) {
                    snapTo(nearestPage());
                }
                flinging = false;
                notifyPage();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            offsetX += dx;
        }
    };

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int width = pageWidth();
            if (width <= 0) {
                return false;
            }
            // With width 400, a drag from 500 starts on page 1. A positive velocity gives page 2,
            // and a negative one stays on 1 because 500 is mid-page; a drag from 800 with negative
            // velocity gives page 1.
            int page = startOffsetX / width;
            if (velocityX > 0) {
                page++;
            } else if (velocityX < 0 && startOffsetX % width == 0) {
                page--;
            }
            flinging = true;
            snapTo(page);
            // Returning true keeps RecyclerView from running its own fling.
            return true;
        }
    };

    public void setUpRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Removing first means repeated setup calls do not register the listener twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
        updateLayoutManger();
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 更换布局管理器后调用，重新从当前位置计算偏移
     */
    public void updateLayoutManger() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        offsetX = manager instanceof HorizontalPageLayoutManager ? ((HorizontalPageLayoutManager) manager).getOffsetX() : 0;
        startOffsetX = offsetX;
        currentPage = -1;
    }

    /**
     * 直接跳到 position 所在的页
     */
    public void scrollToPosition(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        manager.scrollToPosition(position);
        offsetX = manager instanceof HorizontalPageLayoutManager ? ((HorizontalPageLayoutManager) manager).getOffsetX() : 0;
        // Position 0 always resets the tracked offset to 0.
        if (position == 0) {
            offsetX = 0;
        }
        notifyPage();
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private int nearestPage() {
        int width = pageWidth();
        // Rounds to the closest page. Offset 250 at width 400 is 0.625, so page 1.
        return width <= 0 ? 0 : Math.round((float) offsetX / width);
    }

    private void snapTo(int page) {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int pageCount = recyclerView.getLayoutManager() instanceof HorizontalPageLayoutManager
                ? ((HorizontalPageLayoutManager) recyclerView.getLayoutManager()).getPageCount() : 1;
        // Clamps to existing pages, so flinging past either end stays on the first or last page.
        page = Math.max(0, Math.min(page, Math.max(pageCount - 1, 0)));
        int dx = page * width - offsetX;
        if (dx != 0) {
            // When this smooth scroll ends, the idle callback snaps again; dx is then 0 and the
            // page gets reported.
            recyclerView.smoothScrollBy(dx, 0);
        } else {
            // Already aligned, so no scroll will end; the page is reported here instead.
            recyclerView.stopScroll();
            notifyPage();
        }
    }

    private void notifyPage() {
        int page = nearestPage();
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }
}
