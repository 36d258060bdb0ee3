/*
 * Lists one SearchableModule's results page by page in a RecyclerView, with a footer row as the
 * last adapter position. The fragment serves as the data source for SearchResultAdapter,
 * delegating view creation, binding, item types and count to the module, which also receives the
 * results list. Scrolling to the footer while hasMore is set asks the module to move its offset
 * and search again. Each completed page is appended, and hasMore is recomputed from the module's
 * total. Starting a search, resetting or going back clears the list; going back also cancels the
 * search in SearchManager.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.viewHolder.BaseSearchResultViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;
import cn.rongcloud.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ModuleSearchResultFragment extends Fragment implements SearchResultSupportFragment, SearchListener, View.OnTouchListener, PickManager.OnCheckStatusUpdateListener, OnBackPressedListener {
    private RecyclerView recyclerView;
    /**
     * Accumulated results across pages, in display order; adapter positions 0..size-1 map directly
     * to it.
     */
    private List results = new ArrayList();
    private SearchResultAdapter searchResultAdapter;
    private SearchableModule searchableModule;
    private TextView categoryTextView;
    private String keyword;
    private String categoryName = null;
    private LinearLayoutManager mLayoutManager;
    /**
     * Last visible adapter position, updated on every scroll and compared with getItemCount() to
     * detect the footer.
     */
    private int lastVisibleItem = 0;
    private int normalType = 0;
    private int footType = 1;
    private boolean hasMore = true;
    /**
     * Copied from the footer holder on each bind; widens the load trigger to the row just before
     * the footer.
     */
    private boolean fadeTips = false;
    private BackStackManager backStackManager;
    private LoadingDialog mDialog = null;
    /**
     * Set when a page request is sent and cleared in onModuleSearchComplete, so that idle scrolls
     * do not send duplicate requests.
     */
    private boolean mIsLoading = false;
    /**
     * Set by onCheckStatusUpdate when the footer is visible; makes the next footer bind return
     * early once.
     */
    private boolean isNotifyByCheck = false;
    private View emptyLayout;
    private StyledTextView textViewEmpty;

    public ModuleSearchResultFragment() {
    }

    /**
     * A different module clears the results so the old module's items are not shown; passing the
     * same module keeps them.
     */
    public void setSearchableModule(SearchableModule searchableModule) {
        if (this.searchableModule != searchableModule) {
            results.clear();
        }
        this.searchableModule = searchableModule;
    }

    public SearchableModule getSearchableModule() {
        return searchableModule;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contact_searchx_fragment_module_search_result, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        categoryTextView = view.findViewById(R.id.tv_title);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        textViewEmpty = view.findViewById(R.id.text_empty);
        searchResultAdapter = new SearchResultAdapter(ModuleSearchResultFragment.this);
        recyclerView.setAdapter(searchResultAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when idle, not already loading, and the footer is the
                // last visible row. For example, with getItemCount() returning 21, the load fires
                // at lastVisibleItem 20, or at 19 when fadeTips is set.
                if (hasMore && !mIsLoading
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 1 == getItemCount() || (fadeTips && lastVisibleItem + 2 == getItemCount()))) {
                    searchableModule.changeOffset();
                    searchableModule.search(searchableModule.getSearchWord());
                    mIsLoading = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        view.setOnTouchListener(this);
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The module builds every holder type, including the footer, and gets the live results
        // list.
        return searchableModule.onCreateViewHolder(parent, viewType, results);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            // One footer bind is skipped after a pick-status refresh; the flag is cleared so the
            // next bind proceeds.
            if (isNotifyByCheck) {
                isNotifyByCheck = false;
                return;
            }
            fadeTips = ((FootViewHolder) holder).isFadeTips();
            // The footer has no item, so null is passed along with hasMore for the module to
            // render the load state.
            searchableModule.onBindViewHolder(holder, null, hasMore);
        } else {
            BaseSearchResultViewHolder baseSearchResultViewHolder = (BaseSearchResultViewHolder) holder;
            searchableModule.onBindViewHolder(holder, results.get(position), hasMore);
            // Items the module marks as not clickable return here before any listener is set.
            if (!searchableModule.enableItemClick(results.get(position))) {
                return;
            }
            // The item is captured at bind time, so clicks report the item this row showed when it
            // was bound.
            Object item = results.get(position);
            baseSearchResultViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchableModule.onItemClick(getActivity(), backStackManager, item);
                }
            });
            baseSearchResultViewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    searchableModule.onItemLongClick(getActivity(), item);
                    return true;
                }
            });
        }
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = null;
        int type = normalType;
        // The last adapter position is always treated as the footer with a null item. The module
        // maps the base type and item to its final view type.
        if (position == getItemCount() - 1) {
            type = footType;
        } else {
            item = results.get(position);
        }
        return searchableModule.getItemViewType(item, type);
    }

    @Override
    public int getItemCount() {
        // The module decides the count from results, and the scroll check expects the footer to be
        // included.
        return searchableModule.getItemCount(results);
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onSearchStart(String keyword) {
        // Shows the loading dialog only if one has been set and it is not already showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        if ("".equals(keyword)) {
            categoryTextView.setVisibility(View.GONE);
        }
        // Drops old rows before the new keyword's first page arrives.
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetSearch() {
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        updateCategory(null);
        // Offset goes back to the start, so the next search requests the first page.
        searchableModule.resetOffset();
    }

    @Override
    public void onModuleSearchComplete(SearchableModule module, String keyword, List list) {
        // Loading is cleared before the guards below, so even an ignored callback lets paging
        // resume.
        mIsLoading = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (!isAdded()) {
            return;
        }
        // Results for another module, for example after setSearchableModule switched modules, are
        // ignored.
        if (searchableModule != module) {
            return;
        }
        if (list != null) {
            results.addAll(list);
        }
        // More pages remain while the accumulated count differs from the module's total. For
        // example, 20 of 45 gives true, and 45 of 45 gives false.
        hasMore = results.size() != module.getTotalSearchResultCount(list) ? true : false;
        categoryName = module.getCategoryName(getActivity());
        updateCategory(categoryName);
        updateEmptyView(keyword);
        if (list != null && list.size() > 0) {
            if (hasMore) {
                // With more pages, the page that was just added is notified as inserted at the end
                // of the whole result list.
                searchResultAdapter.notifyItemRangeInserted(results.size() - list.size(), list.size());
            } else {
                // On the last page, every row rebinds, including the footer, which then receives
                // hasMore as false.
                searchResultAdapter.notifyDataSetChanged();
            }
        } else {
            updateEmptyView(keyword);
        }
    }

    @Override
    public void onStartSubSearch(SearchableModule fromModule, SearchableModule currentModule, String keyword) {

    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        if (!isAdded()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The label shows the category name and the module's total count; it is hidden when the name
     * is empty or there are no results.
     */
    private void updateCategory(String categoryName) {
        int count = searchableModule.getTotalSearchResultCount(results);
        if (TextUtils.isEmpty(categoryName) || results == null || results.size() == 0) {
            categoryTextView.setVisibility(View.GONE);
        } else {
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(getString(R.string.rce_search_category_label, categoryName, count));
        }
    }

    /**
     * The parameter holds the keyword despite its name. It is inserted into the no-result text and
     * located with indexOf, so only that span is styled.
     */
    private void updateEmptyView(String results) {
        if (this.results != null && this.results.isEmpty()) {
            String value = String.format(getString(R.string.rce_search_no_result_previous_empty), results);
            int startIndex = value.indexOf(results);
            textViewEmpty.setTextAndStyle(value, startIndex, startIndex + results.length());
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            categoryTextView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            updateCategory(this.categoryName);
        }
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object item) {
        if (!isAdded()) {
            return;
        }
        // Stays -1 when the item is not in the list; removal then does nothing.
        int index = -1;
        // The loop is bounded by the results list, excluding the footer slot. It breaks on the
        // first match.
        for (int i = 0; i < results.size(); i++) {
            if (item.equals(results.get(i))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            results.remove(index);
            // The list index equals the adapter position, because result rows come before the
            // footer.
            searchResultAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void onSearchComplete(String keyword) {
        if (!isAdded()) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter exists only after onCreateView, so becoming visible before then refreshes
        // nothing.
        if (isVisibleToUser && searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes touches on the root view that no child handled, so they do not reach the
        // content fragment beneath in the same container.
        return true;
    }

    @Override
    public void onCheckStatusUpdate(String id) {
        // Rebinds every row so check marks follow PickManager. If the footer is visible, its next
        // bind is suppressed through isNotifyByCheck.
        searchResultAdapter.notifyDataSetChanged();
        if (lastVisibleItem + 1 == getItemCount()) {
            isNotifyByCheck = true;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Cancels the running search and clears all state, then returns false so the activity
        // carries on with default back handling.
        SearchManager.getInstance().cancelSearch();
        searchableModule.resetOffset();
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        return false;
    }

    @Override
    public boolean onBackClick() {
        // Performs the same cleanup as onBackPressed; returning false tells
        // BaseSearchableActivity.onBackClick to pop the back stack or finish.
        SearchManager.getInstance().cancelSearch();
        searchableModule.resetOffset();
        recyclerView.removeAllViews();
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        return false;
    }
}
