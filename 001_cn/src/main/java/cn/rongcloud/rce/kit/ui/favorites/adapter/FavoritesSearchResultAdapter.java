/*
 * Adapts a RecyclerView to a search result fragment by forwarding holder creation, binding, view
 * types and item count to it, so the fragment owns both the data and the row layouts.
 */
package cn.rongcloud.rce.kit.ui.favorites.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.searchx.SearchResultSupportFragment;

public class FavoritesSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchResultSupportFragment searchResultSupportFragment;

    public FavoritesSearchResultAdapter(SearchResultSupportFragment searchResultSupportFragment) {
        this.searchResultSupportFragment = searchResultSupportFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return searchResultSupportFragment.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        searchResultSupportFragment.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return searchResultSupportFragment.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With no fragment the list reports zero rows, so no row is created or bound through it.
        if (searchResultSupportFragment == null) {
            return 0;
        }
        return searchResultSupportFragment.getItemCount();
    }
}
