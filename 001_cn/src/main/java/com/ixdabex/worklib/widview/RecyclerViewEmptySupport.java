/*
 * Keeps a RecyclerView and an optional empty view in opposite visibility. It re-checks whenever
 * the adapter is swapped, the empty view is set, or the adapter reports a change, an insertion or
 * a removal through the shared observer.
 */
package com.ixdabex.worklib.widview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表为空时显示 emptyView、隐藏自身
 */
public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter is read before super replaces it so the observer can be detached from
        // it; otherwise the old adapter would keep toggling visibility after being replaced.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        // With no empty view set, this list's own visibility is left untouched.
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty. For example, calling setEmptyView before setAdapter
        // hides this list and shows the empty view until an adapter with items is attached.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
