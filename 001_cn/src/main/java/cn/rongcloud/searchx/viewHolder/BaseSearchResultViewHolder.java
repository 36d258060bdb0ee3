/*
 * Keeps the view that receives row clicks. It starts as the whole item view and can be swapped
 * with setItemView.
 */
package cn.rongcloud.searchx.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 搜索结果条目；结果页把点击监听设在 getItemView() 上，默认是整个条目
 */
public class BaseSearchResultViewHolder extends RecyclerView.ViewHolder {
    private View clickView;

    public BaseSearchResultViewHolder(View itemView) {
        super(itemView);
        clickView = itemView;
    }

    public View getItemView() {
        return clickView;
    }

    /**
     * 指定接收条目点击的视图
     */
    public void setItemView(View view) {
        // Call this before the click listener is attached, because a listener already set stays on
        // the old view.
        clickView = view;
    }
}
