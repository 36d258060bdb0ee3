/*
 * Collects per-module result lists and flattens them into rows ordered with
 * SearchManager.PRIORITY_DESC: a header row per module, its items, and in summary mode a "more"
 * row. Header and "more" rows use their layout id as the view type. Item rows use the module's own
 * type, which getItemViewType records so onCreateViewHolder can find the owning module. Results
 * for an outdated keyword are dropped. The empty view is refreshed only once all modules have
 * finished.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.viewHolder.BaseSearchResultViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总搜索结果：按模块分组显示，每组有分类标题。
 * 类型 TYPE_SUMMARY 每组最多显示 3 条并带“查看更多”，TYPE_ALL 显示全部结果
 */
public class SearchResultSummaryFragment extends Fragment implements SearchResultSupportFragment, SearchListener, OnBackPressedListener, View.OnTouchListener, PickManager.OnCheckStatusUpdateListener {
    public static final int TYPE_SUMMARY = 0;
    public static final int TYPE_ALL = 1;
    private static final String ARG_TYPE = "type";
    /**
     * Example: a module with 5 results gives header, 3 items and "more" (5 rows) in TYPE_SUMMARY,
     * and header plus 5 items in TYPE_ALL.
     */
    private static final int SUMMARY_MAX_COUNT = 3;

    /**
     * Keyed by module, so a later report from the same module replaces its earlier list.
     */
    private final Map<SearchableModule, List<?>> moduleResults = new LinkedHashMap<>();
    /**
     * An adapter position is an index into this list.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Filled as RecyclerView asks for item types and read when it creates holders for those types.
     */
    private final SparseArray<SearchableModule> viewType2Module = new SparseArray<>();
    private int type = TYPE_SUMMARY;
    private String keyword;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private StyledTextView emptyTextView;
    private SearchResultAdapter adapter;
    private BackStackManager backStackManager;
    private OnShowMoreItemClickListener onShowMoreItemClickListener;

    private static class Row {
        /**
         * Header layout id, "more" layout id, or 0 for a result item. item is null for the first
         * two.
         */
        final int kind;
        final SearchableModule module;
        final Object item;

        Row(int kind, SearchableModule module, Object item) {
            this.kind = kind;
            this.module = module;
            this.item = item;
        }
    }

    /**
     * The type goes into the arguments so it survives recreation; onCreate reads it back.
     */
    public static SearchResultSummaryFragment newInstance(int type) {
        SearchResultSummaryFragment fragment = new SearchResultSummaryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnShowMoreItemClickListener(OnShowMoreItemClickListener listener) {
        this.onShowMoreItemClickListener = listener;
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        this.backStackManager = backStackManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the argument is missing, the page falls back to summary mode.
            type = getArguments().getInt(ARG_TYPE, TYPE_SUMMARY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contact_searchx_fragment_module_search_result, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyTextView = view.findViewById(R.id.text_empty);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        adapter = new SearchResultAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        view.setOnTouchListener(this);
        // Builds rows from any results that arrived before the view existed. The adapter is
        // already attached, so the notify reaches it.
        rebuildRows();
        // Paired with the unregister in onDestroyView, so check-state changes refresh rows only
        // while the view exists.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCheckStatusUpdate(String id) {
        if (adapter != null) {
            // A pick check state changed; every row is rebound so holders can show it.
            adapter.notifyDataSetChanged();
        }
    }

    private void rebuildRows() {
        rows.clear();
        // The keys are copied so they can be sorted without touching the map's order.
        List<SearchableModule> modules = new ArrayList<>(moduleResults.keySet());
        Collections.sort(modules, SearchManager.PRIORITY_DESC);
        for (SearchableModule module : modules) {
            List<?> result = moduleResults.get(module);
            // A module with a null or empty result gets no header at all.
            if (result == null || result.isEmpty()) {
                continue;
            }
            rows.add(new Row(R.layout.zz_common_searchx_summary_header, module, null));
            // Example: 2 results in summary mode gives min(3, 2) = 2 item rows.
            int count = type == TYPE_SUMMARY ? Math.min(SUMMARY_MAX_COUNT, result.size()) : result.size();
            for (int i = 0; i < count; i++) {
                rows.add(new Row(0, module, result.get(i)));
            }
            // Added only when rows were cut off; exactly 3 results gives no "more" row.
            if (type == TYPE_SUMMARY && result.size() > SUMMARY_MAX_COUNT) {
                rows.add(new Row(R.layout.zz_common_searchx_summary_more, module, null));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        // Before the view is created there is nothing to show or hide.
        if (emptyLayout == null) {
            return;
        }
        boolean empty = rows.isEmpty();
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The keyword is located by its first occurrence in the formatted text. If it is not
        // found, start is -1 and StyledTextView shows the text unhighlighted.
        if (empty && keyword != null) {
            String value = String.format(getString(R.string.rce_search_no_result_previous_empty), keyword);
            int start = value.indexOf(keyword);
            emptyTextView.setTextAndStyle(value, start, start + keyword.length());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Row row = rows.get(position);
        // Header and "more" rows return their layout id directly.
        if (row.kind != 0) {
            return row.kind;
        }
        // Position 0 asks the module for its ordinary item type, not the list-footer type.
        int viewType = row.module.getItemViewType(row.item, 0);
        // Recorded here because onCreateViewHolder receives only the type.
        viewType2Module.put(viewType, row.module);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and "more" rows need no behaviour, so a bare holder around the inflated layout is
        // enough.
        if (viewType == R.layout.zz_common_searchx_summary_header || viewType == R.layout.zz_common_searchx_summary_more) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // Depends on getItemViewType having recorded this type first. The module gets no item list
        // here.
        return viewType2Module.get(viewType).onCreateViewHolder(parent, viewType, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        // Header text is set on each bind, since a recycled header may have shown another module.
        if (row.kind == R.layout.zz_common_searchx_summary_header) {
            ((TextView) holder.itemView).setText(row.module.getCategoryName(getActivity()));
        } else if (row.kind == R.layout.zz_common_searchx_summary_more) {
            // Set on every bind so a recycled "more" view opens the module of its current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShowMoreItemClickListener != null) {
                        onShowMoreItemClickListener.onShowMoreItemClick(row.module);
                    }
                }
            });
        } else {
            row.module.onBindViewHolder(holder, row.item, false);
            // Uses the holder's designated click view when it is a BaseSearchResultViewHolder, and
            // the whole row otherwise.
            View clickView = holder instanceof BaseSearchResultViewHolder
                    ? ((BaseSearchResultViewHolder) holder).getItemView() : holder.itemView;
            // The listener is attached only when the module allows clicks on this item.
            if (row.module.enableItemClick(row.item)) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        row.module.onItemClick(getActivity(), backStackManager, row.item);
                    }
                });
            }
            if (row.module.enableItemLongClick(row.item)) {
                clickView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        row.module.onItemLongClick(getActivity(), row.item);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void setKeyword(String keyword) {
        // Only stores the keyword; existing results and rows are left as they are.
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onSearchStart(String keyword) {
        // Old lists are cleared so results from different keywords never mix. The empty view stays
        // hidden until onAllModulesSearchComplete decides it.
        this.keyword = keyword;
        moduleResults.clear();
        rebuildRows();
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResetSearch() {
        moduleResults.clear();
        rebuildRows();
    }

    @Override
    public void onModuleSearchComplete(SearchableModule module, String keyword, List<?> result) {
        // Stale reports are dropped. Example: results for "ab" arriving after a search for "abc"
        // are ignored. A null keyword on either side is accepted.
        if (keyword != null && this.keyword != null && !keyword.equals(this.keyword)) {
            return;
        }
        // A copy is stored so removals below don't touch the module's own list. A null result
        // becomes an empty list, which rebuildRows skips.
        moduleResults.put(module, result == null ? new ArrayList<>() : new ArrayList<>(result));
        rebuildRows();
    }

    /**
     * 子搜索的结果在本页替换原结果显示
     */
    @Override
    public void onStartSubSearch(SearchableModule fromModule, SearchableModule subModule, String keyword) {
        // Clears this page, then runs only the sub module, so its results replace the original
        // ones here.
        onSearchStart(keyword);
        SearchManager.getInstance().searchByModule(subModule, keyword);
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        // Guards getString in updateEmptyView, which needs the fragment to be attached.
        if (isAdded()) {
            updateEmptyView();
        }
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule module) {
        // Rows still point at the same item objects, so rebinding alone shows the update.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule module, Object item) {
        List<?> result = moduleResults.get(module);
        // Removal uses equals. Rows are rebuilt only if something was actually removed.
        if (result != null && result.remove(item)) {
            rebuildRows();
        }
    }

    /**
     * Left empty; the empty view is handled in onAllModulesSearchComplete.
     */
    @Override
    public void onSearchComplete(String keyword) {
    }

    @Override
    public boolean onBackPressed() {
        // Stops pending searches. Returning false lets the host still handle the back press.
        SearchManager.getInstance().cancelSearch();
        return false;
    }

    @Override
    public boolean onBackClick() {
        // Same as the system back key: cancel, then let the host continue.
        SearchManager.getInstance().cancelSearch();
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes touches so views under this page don't react.
        return true;
    }
}
