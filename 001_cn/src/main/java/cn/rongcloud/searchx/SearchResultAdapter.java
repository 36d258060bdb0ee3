/*
 * A RecyclerView adapter that holds no data of its own: every call forwards to the given
 * SearchResultSupportFragment. The fragment's rows therefore decide view types, holders, binding
 * and count. The fragment must call notifyDataSetChanged itself when those rows change.
 */
package cn.rongcloud.searchx;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 把创建、绑定、类型和数量都交给搜索结果页
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SearchResultSupportFragment fragment;

    public SearchResultAdapter(SearchResultSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return fragment.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fragment.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return fragment.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when built without a fragment.
        return fragment == null ? 0 : fragment.getItemCount();
    }
}
