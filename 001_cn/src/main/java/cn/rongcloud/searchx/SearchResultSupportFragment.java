/*
 * The contract a result page implements so SearchResultAdapter can delegate every list call to it,
 * plus access to the current keyword.
 */
package cn.rongcloud.searchx;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 搜索结果页：为 SearchResultAdapter 提供条目，并记录当前关键字
 */
public interface SearchResultSupportFragment {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemViewType(int position);

    int getItemCount();

    void setKeyword(String keyword);

    String getKeyword();
}
