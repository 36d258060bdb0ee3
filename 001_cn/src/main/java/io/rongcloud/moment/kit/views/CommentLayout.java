/*
 * Vertical list of comment rows filled from an Adapter: setting the adapter links it back to this
 * layout and builds the rows, and the adapter's notifyDataSetChanged rebuilds them through the
 * same refresh.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 动态下的评论列表：一列由 Adapter 生成的评论行，数据变化时复用已有的行。
 */
public class CommentLayout extends LinearLayout {
    private Adapter adapter;

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // An adapter tracks one layout; given to a second layout, it refreshes only the latest
        // one.
        adapter.layout = this;
        refresh();
    }

    /**
     * Keeps as many rows as the adapter has items, creating or dropping rows at the end, then binds
     * each row again.
     */
    private void refresh() {
        int count = adapter.getItemCount();
        // Example: 5 rows and 3 items removes the last two rows and rebinds rows 0 to 2; existing
        // rows are reused, not recreated.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(adapter.getView(this));
        }
        for (int i = 0; i < count; i++) {
            adapter.bindView(i, getChildAt(i));
        }
    }

    public abstract static class Adapter {
        private CommentLayout layout;

        protected abstract int getItemCount();

        protected abstract View getView(ViewGroup container);

        protected abstract void bindView(int index, View view);

        public void notifyDataSetChanged() {
            if (layout != null) {
                layout.refresh();
            }
        }
    }
}
