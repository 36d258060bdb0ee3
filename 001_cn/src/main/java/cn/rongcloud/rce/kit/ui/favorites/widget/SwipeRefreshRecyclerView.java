/*
 * Wraps whatever adapter is set into a SwipeAdapterWrapper so that header and footer views sit
 * around the caller's items. Positions are translated between the two index spaces: change
 * notifications from the inner adapter are shifted up by the header count, while click callbacks
 * and grid span lookups are shifted down. A LoadMoreView footer is added at construction and
 * registered as the load-state listener. Scrolling to the last item while dragging or settling
 * calls dispatchLoadMore, which stays locked until the caller reports the outcome through
 * loadMoreFinish or loadMoreError. Click listeners must be set before setAdapter, since they are
 * handed to the wrapper only when it is created.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.rongcloud.rce.kit.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshRecyclerView extends RecyclerView {

    /**
     * Null until setAdapter receives a non-null adapter; the null checks below treat that state as
     * having zero headers, zero footers and view type 0.
     */
    private SwipeAdapterWrapper mAdapterWrapper;

    /**
     * Forwards change events from the caller's adapter to the wrapper, adding the header count to
     * each position. For example, with 2 headers a change at inner position 0 is reported at
     * wrapper position 2. A full onChanged refresh needs no shift.
     */
    private AdapterDataObserver mAdapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mAdapterWrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            int headerPositionStart = positionStart + getHeaderItemCount();
            mAdapterWrapper.notifyItemRangeChanged(headerPositionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            int headerPositionStart = positionStart + getHeaderItemCount();
            mAdapterWrapper.notifyItemRangeChanged(headerPositionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int headerPositionStart = positionStart + getHeaderItemCount();
            mAdapterWrapper.notifyItemRangeInserted(headerPositionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int headerPositionStart = positionStart + getHeaderItemCount();
            mAdapterWrapper.notifyItemRangeRemoved(headerPositionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerFromPosition = fromPosition + getHeaderItemCount();
            int headerToPosition = toPosition + getHeaderItemCount();
            mAdapterWrapper.notifyItemMoved(headerFromPosition, headerToPosition);
        }
    };

    private LoadChangeListener mLoadChangeListener;
    private LoadMoreListener mLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Views are kept here as well as in the wrapper so that views added before setAdapter, or
     * before a new adapter replaces the old one, are replayed into each new wrapper.
     */
    private List<View> mHeaderViewList = new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();

    /**
     * Load-more state. isLoadMore blocks repeat triggers while a request is pending, and
     * isLoadError blocks them after a failure. Because mDataEmpty starts true and mHasMore starts
     * false, nothing is triggered until a loadMoreFinish call reports non-empty data with more to
     * come.
     */
    private int mScrollState = -1;
    private boolean isLoadMore = false;
    private boolean isLoadError = false;
    private boolean mDataEmpty = true;
    private boolean mHasMore = false;

    /**
     * Receives each stage of a load-more cycle; the built-in LoadMoreView footer implements it to
     * show and hide itself.
     */
    public interface LoadChangeListener {
        public void onLoading();
        public void onLoadFinish(boolean isEmpty, boolean hasMore);
        public void onLoadError(int errorCode, String errorMsg);
    }

    public interface LoadMoreListener {
        public void onLoadMore();
    }

    public SwipeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * No adapter exists yet, so the footer only goes into mFooterViewList and is copied into the
     * wrapper later by setAdapter. A later setLoadChangeListener call replaces this footer as the
     * listener.
     */
    private void init(Context context){
        LoadMoreView loadMoreView = new LoadMoreView(context);
        addFooterView(loadMoreView);
        setLoadChangeListener(loadMoreView);
    }

    /**
     * Throws when a wrapper already exists, because listeners reach the wrapper only when
     * setAdapter builds it, so a later change would not take effect.
     */
    private void checkAdapterExist(String errorMsg) {
        if (mAdapterWrapper != null) {
            throw new IllegalStateException(errorMsg);
        }
    }

    /**
     * A null listener is ignored, so an existing one cannot be cleared here. The listener is
     * wrapped so that the caller receives positions relative to its own adapter.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            return;
        }
        checkAdapterExist("Cannot set item click listener, " +
                "setAdapter has already been called.");
                mOnItemClickListener = new ItemClick(this, onItemClickListener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        if (onItemLongClickListener == null) {
            return;
        }
        checkAdapterExist("Cannot set item long click listener, " +
                "setAdapter has already been called.");
        mOnItemLongClickListener = new ItemLongClick(this, onItemLongClickListener);
    }

    /**
     * For grids, the existing span lookup is replaced by one that gives each header and footer the
     * full span count. Other positions go to the previous lookup after the header offset is
     * removed. For example, with 3 columns and 1 header, position 0 spans 3 and position 4 asks
     * the old lookup about 3. The lookup reads mAdapterWrapper, so an adapter needs to be set
     * before the grid lays out items.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup spanSizeLookupHolder = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mAdapterWrapper.isHeaderView(position) ||
                            mAdapterWrapper.isFooterView(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookupHolder != null) {
                        return spanSizeLookupHolder.getSpanSize(position - getHeaderItemCount());
                    }
                    return 1;
                }
            });
        }
        super.setLayoutManager(layout);
    }

    /**
     * Returns the caller's unwrapped adapter, or null when none is set.
     */
    public Adapter getOriginAdapter() {
        if (mAdapterWrapper == null) {
            return null;
        }
        return mAdapterWrapper.getOriginAdapter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // 绑定之前的Adapter解注册注册数据观察者
        if (mAdapterWrapper != null) {
            mAdapterWrapper.getOriginAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
        }

        // A new wrapper is built on every call and receives the stored listeners plus all
        // remembered header and footer views, in insertion order. Passing null hands null to the
        // superclass and clears the wrapper.
        if (adapter == null) {
            mAdapterWrapper = null;
        } else {
            // 注册Adapter数据观察者
            adapter.registerAdapterDataObserver(mAdapterDataObserver);
            // 包装用户设置进来的Adapter
            mAdapterWrapper = new SwipeAdapterWrapper(getContext(), adapter);
            mAdapterWrapper.setSwipeItemClickListener(mOnItemClickListener);
            mAdapterWrapper.setSwipeItemLongClickListener(mOnItemLongClickListener);
            if (mHeaderViewList.size() > 0) {
                for (View headerView : mHeaderViewList) {
                    mAdapterWrapper.addHeaderView(headerView);
                }
            }
            if (mFooterViewList.size() > 0) {
                for (View footerView : mFooterViewList) {
                    mAdapterWrapper.addFooterView(footerView);
                }
            }
        }
        super.setAdapter(mAdapterWrapper);
    }

    /**
     * Records the view for future wrappers and, if a wrapper exists, inserts it into the current
     * one with a change notification.
     */
    public void addHeaderView(View header) {
        mHeaderViewList.add(header);
        if (mAdapterWrapper != null) {
            mAdapterWrapper.addHeaderViewAndNotify(header);
        }
    }

    /**
     * Removes the view from both the list and the current wrapper; List.remove drops only the
     * first match.
     */
    public void removeHeaderView(View header) {
        mHeaderViewList.remove(header);
        if (mAdapterWrapper != null) {
            mAdapterWrapper.removeHeaderViewAndNotify(header);
        }
    }

    public void addFooterView(View footer) {
        mFooterViewList.add(footer);
        if (mAdapterWrapper != null) {
            mAdapterWrapper.addFooterViewAndNotify(footer);
        }
    }

    public void removeFooterView(View footer) {
        mFooterViewList.remove(footer);
        if (mAdapterWrapper != null) {
            mAdapterWrapper.removeFooterViewAndNotify(footer);
        }
    }

    /**
     * The count comes from the wrapper, so it is 0 before setAdapter even when header views have
     * already been added.
     */
    public int getHeaderItemCount() {
        if (mAdapterWrapper == null) {
            return 0;
        }
        return mAdapterWrapper.getHeaderItemCount();
    }

    public int getFooterItemCount() {
        if (mAdapterWrapper == null) {
            return 0;
        }
        return mAdapterWrapper.getFooterItemCount();
    }

    /**
     * Uses wrapper positions, which include headers and footers.
     */
    public int getItemViewType(int position) {
        if (mAdapterWrapper == null) {
            return 0;
        }
        return mAdapterWrapper.getItemViewType(position);
    }

    /**
     * Load-more fires when the last adapter position, footers included, is visible while the user
     * drags or a fling settles. For example, 21 items with last visible position 20 gives 21 == 20
     * + 1. GridLayoutManager is a LinearLayoutManager subclass and takes the first branch, using
     * the last partly visible position. Staggered grids use the last entry of the completely
     * visible positions, one entry per span. The idle state never triggers.
     */
    @Override
    public void onScrollStateChanged(int state) {
        mScrollState = state;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
            int itemCount = layoutManager.getItemCount();
            if (itemCount <= 0) {
                return;
            }
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            if (itemCount == lastVisibleItemPosition + 1) {
                if (mScrollState == RecyclerView.SCROLL_STATE_SETTLING ||
                        mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dispatchLoadMore();
                }
            }
        } else if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
            int itemCount = layoutManager.getItemCount();
            if (itemCount <= 0) {
                return;
            }
            int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            int lastVisibleItemPosition = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];
            if (itemCount == lastVisibleItemPosition + 1) {
                if (mScrollState == RecyclerView.SCROLL_STATE_SETTLING ||
                        mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dispatchLoadMore();
                }
            }
        }
    }

    /**
     * The guards stop the trigger on a previous failure, a pending load, empty data or no more
     * pages. Otherwise the pending flag is set before the listeners run, so further scroll events
     * before loadMoreFinish or loadMoreError do not start a second load.
     */
    private void dispatchLoadMore() {
        if (isLoadError) {
            return;
        }
        if (isLoadMore || mDataEmpty || !mHasMore) {
            return;
        }
        isLoadMore = true;
        if (mLoadChangeListener != null) {
            mLoadChangeListener.onLoading();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setLoadChangeListener(LoadChangeListener loadChangeListener) {
        mLoadChangeListener = loadChangeListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * Ends the pending load, clears any earlier error and stores the page state that later scroll
     * triggers check.
     */
    public final void loadMoreFinish(boolean isDataEmpty, boolean hasMore) {
        isLoadMore = false;
        isLoadError = false;
        mDataEmpty = isDataEmpty;
        mHasMore = hasMore;
        if (mLoadChangeListener != null) {
            mLoadChangeListener.onLoadFinish(isDataEmpty, hasMore);
        }
    }

    /**
     * The error flag blocks further scroll triggers until loadMoreFinish clears it; mDataEmpty and
     * mHasMore keep their previous values.
     */
    public void loadMoreError(int errorCode, String errorMsg) {
        isLoadMore = false;
        isLoadError = true;
        if (mLoadChangeListener != null) {
            mLoadChangeListener.onLoadError(errorCode, errorMsg);
        }
    }

    /**
     * Shifts wrapper positions down by the header count before calling the caller's listener, and
     * drops negative results. For example, with 2 headers position 1 becomes -1 and is ignored,
     * while position 5 becomes 3.
     */
    private static class ItemClick implements OnItemClickListener {
        private SwipeRefreshRecyclerView mRecyclerView;
        private OnItemClickListener mCallback;

        public ItemClick(SwipeRefreshRecyclerView recyclerView, OnItemClickListener callback) {
            mRecyclerView = recyclerView;
            mCallback = callback;
        }

        @Override
        public void onItemClick(View view, int position) {
            position -= mRecyclerView.getHeaderItemCount();
            if (position >= 0) {
                mCallback.onItemClick(view, position);
            }
        }
    }

    /**
     * Applies the same header offset and negative-position filter as ItemClick, but to long
     * clicks.
     */
    private static class ItemLongClick implements OnItemLongClickListener {
        private SwipeRefreshRecyclerView mRecyclerView;
        private OnItemLongClickListener mCallback;

        public ItemLongClick(SwipeRefreshRecyclerView recyclerView, OnItemLongClickListener callback) {
            mRecyclerView = recyclerView;
            mCallback = callback;
        }

        @Override
        public void onItemLongClick(View view, int position) {
            position -= mRecyclerView.getHeaderItemCount();
            if (position >= 0) {
                mCallback.onItemLongClick(view, position);
            }
        }
    }

    /**
     * Default footer that inflates its layout into itself and starts hidden. It is shown only
     * while a load is running and hides again on finish or error.
     */
    static final class LoadMoreView extends LinearLayout implements LoadChangeListener {

        public LoadMoreView(Context context) {
            super(context);
            inflate(context, R.layout.rce_swipe_refresh_view, this);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            setVisibility(View.GONE);
        }

        @Override
        public void onLoading() {
            setVisibility(VISIBLE);
        }

        @Override
        public void onLoadFinish(boolean isEmpty, boolean hasMore) {
            setVisibility(GONE);
        }

        @Override
        public void onLoadError(int errorCode, String errorMsg) {
            setVisibility(GONE);
        }
    }
}
