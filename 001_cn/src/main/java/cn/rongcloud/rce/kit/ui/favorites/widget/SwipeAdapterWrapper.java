/*
 * RecyclerView adapter that wraps another adapter and adds fixed header and footer views around
 * its items. Positions and view types are translated in each direction: header and footer types
 * come from two negative ranges, and all other calls are forwarded with the header count
 * subtracted. Holders for fixed views are never passed to the wrapped adapter. Click listeners are
 * attached when rows are created.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 给原 Adapter 加上头部和尾部视图：位置 [0, 头部数) 为头部，之后是原数据，最后是尾部。
 * 头尾视图的 viewType 取负数区间，不与原 Adapter 的 viewType 冲突；点击与长按在创建行时挂上，
 * 回调的是包装后的位置（由 SwipeRefreshRecyclerView 减去头部数）
 */
public class SwipeAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The headers use MIN_VALUE/2 (-1073741824) upward and the footers use MIN_VALUE/4
     * (-536870912) upward. These ranges are far from typical non-negative view types.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 4;

    private final Context context;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter originAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    @SuppressWarnings("rawtypes")
    public SwipeAdapterWrapper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.originAdapter = adapter;
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getOriginAdapter() {
        return originAdapter;
    }

    public void setSwipeItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSwipeItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public int getHeaderItemCount() {
        return headerViews.size();
    }

    public int getFooterItemCount() {
        return footerViews.size();
    }

    private int getContentItemCount() {
        return originAdapter.getItemCount();
    }

    /**
     * With 2 headers, 5 items and 1 footer, positions 0–1 are headers, 2–6 are items and 7 is the
     * footer, for 8 in total.
     */
    public boolean isHeaderView(int position) {
        return position >= 0 && position < getHeaderItemCount();
    }

    public boolean isFooterView(int position) {
        return position >= getHeaderItemCount() + getContentItemCount() && position < getItemCount();
    }

    /**
     * Only adds to the list. The caller must notify, or add the view before the adapter is
     * attached.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void addHeaderViewAndNotify(View view) {
        headerViews.add(view);
        // A new header always takes the last header slot, so its position is the new header count
        // minus one.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeaderViewAndNotify(View view) {
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    public void addFooterViewAndNotify(View view) {
        footerViews.add(view);
        // The new footer comes after all headers, all items and the earlier footers. With 2
        // headers, 5 items and no earlier footer, that is position 7.
        notifyItemInserted(getHeaderItemCount() + getContentItemCount() + footerViews.size() - 1);
    }

    public void removeFooterViewAndNotify(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            // Maps the footer's index to its adapter position by offsetting it past the headers
            // and items.
            notifyItemRemoved(getHeaderItemCount() + getContentItemCount() + index);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooterView(position)) {
            // Footer types count from zero within the footers. For position 7 in the example
            // above, 7-2-5 gives TYPE_FOOTER_BASE+0.
            return TYPE_FOOTER_BASE + position - getHeaderItemCount() - getContentItemCount();
        }
        // Item types come from the wrapped adapter at the item's own index. Position 6 becomes
        // index 4.
        return originAdapter.getItemViewType(position - getHeaderItemCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderView(position) || isFooterView(position)) {
            // Fixed views have no stable id.
            return RecyclerView.NO_ID;
        }
        return originAdapter.getItemId(position - getHeaderItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type is decoded back into a list index. A header or footer type outside the current
        // list sizes falls through to the wrapped adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedViewHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedViewHolder(detach(footerViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        final RecyclerView.ViewHolder holder = originAdapter.onCreateViewHolder(parent, viewType);
        if (itemClickListener != null) {
            // The position is read when the click happens, so it matches the current layout and
            // includes the header offset.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
        return holder;
    }

    /**
     * A View can have only one parent, so it is removed from any previous parent before
     * RecyclerView adds it. Missing layout params get full-width, wrap-height RecyclerView params.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fixed views are shown as given and need no binding.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        // The wrapped adapter sees only its own indices, with the header offset removed.
        originAdapter.onBindViewHolder(holder, position - getHeaderItemCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        originAdapter.onBindViewHolder(holder, position - getHeaderItemCount(), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only attach is forwarded. Detach from the RecyclerView is not.
        originAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only holders created by the wrapped adapter are passed back to it for recycling.
        if (!(holder instanceof FixedViewHolder)) {
            originAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Holder for header and footer views. Its type is how the bind and recycle calls skip these
     * holders.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
