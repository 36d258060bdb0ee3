/*
 * Shows the favorites of one search module in a list, first filling it with every favorite of the
 * module's search type and then appending keyword matches reported by the search framework. The
 * host must call setSearchableModule before the view is created, because loadData casts that
 * module to FavoritesSimpleSearchModule to read its search type. The fragment hands itself to the
 * adapter and answers the item count, view type and binding callbacks from the shared results
 * list, delegating rendering and clicks to the module. An EventBus subscription, held from
 * onCreate to onDestroy, removes deleted favorites, and updateEmptyView swaps the list for the
 * empty-state layout whenever results is empty.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.adapter.FavoritesSearchResultAdapter;
import cn.rongcloud.rce.kit.ui.favorites.module.FavoritesSimpleSearchModule;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchListener;
import cn.rongcloud.searchx.SearchResultSupportFragment;
import cn.rongcloud.searchx.SearchableModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单个搜索模块的结果显示
 */
public class FavoritesModuleSearchResultFragment extends Fragment implements SearchResultSupportFragment, SearchListener, View.OnTouchListener {
    private static final String TAG = FavoritesModuleSearchResultFragment.class.getSimpleName();
    private SearchableModule searchableModule;
    private List<UIFavoritesInfo> results;
    private FavoritesSearchResultAdapter searchResultAdapter;
    private RecyclerView recyclerView;
    private String keyword;
    private BackStackManager backStackManager;
    private LinearLayout favoritesEmptyLayout;                            // 历史收藏为空时提示

    /**
     * Switching to a different module creates or empties results so entries of the previous module
     * don't stay listed; setting the same module again keeps the current entries.
     */
    public void setSearchableModule(SearchableModule searchableModule) {
        RongLog.i(TAG, "setSearchableModule");
        if (this.searchableModule != searchableModule) {
            if (results == null) {
                results = new ArrayList<>();
            } else {
                results.clear();
            }
        }
        this.searchableModule = searchableModule;
    }

    public SearchableModule getSearchableModule() {
        return searchableModule;
    }

    public FavoritesModuleSearchResultFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RongLog.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.rce_favorites_search_result_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        favoritesEmptyLayout = view.findViewById(R.id.favorites_empty_view);
        // The list is replaced here, so anything collected before the view existed is dropped, and
        // every later add, clear and lookup works on this new instance.
        results = new ArrayList<>();
        searchResultAdapter = new FavoritesSearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setOnTouchListener(this);
        // Runs last because its callback touches results, the adapter and both views, which are
        // all assigned above.
        loadData();
        return view;
    }

    // 根据类型加载数据
    private void loadData() {
        // A module of another SearchableModule type throws ClassCastException here, and a null
        // module throws NullPointerException.
        FavoritesSimpleSearchModule favoritesSimpleSearchModule = (FavoritesSimpleSearchModule) searchableModule;
        FavoritesTask.getInstance().getFavoriteListByType(favoritesSimpleSearchModule.getSearchType(), new SimpleResultCallback<List<FavoritesInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> list) {
                // Entries are appended, not replaced, so search results that arrived before this
                // callback stay in the list alongside the full type list.
                for (int i = 0; i < list.size(); i++) {
                    results.add(UIFavoritesInfo.obtain(list.get(i)));
                }

                // The keyword argument is not read by updateEmptyView; visibility depends only on
                // whether results is empty.
                updateEmptyView(keyword);
                if (results != null) {
                    searchResultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event) {
        if (results != null && results.size() > 0) {
            Iterator<UIFavoritesInfo> iterator = results.iterator();
            while (iterator.hasNext()) {
                UIFavoritesInfo info = iterator.next();
                // Matching is by uid, so every entry with that uid is removed, including a copy
                // from the type load and another from a search result.
                if (event.getUid().equals(info.getFavoritesInfo().getUid())) {
                    iterator.remove();
                }
            }
            searchResultAdapter.notifyDataSetChanged();
            updateEmptyView("");
        }
    }

    @Override
    public void onModuleSearchComplete(SearchableModule module, String keyword, List<?> results) {
        RongLog.i(TAG, "onModuleSearchComplete");
        // Results that arrive after the fragment is detached are ignored so the views and adapter
        // are not touched.
        if (!isAdded()) {
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            // Each item must be a FavoritesInfo or the cast throws; unlike entries from loadData,
            // these are flagged for keyword highlighting with the search keyword.
            FavoritesInfo info = (FavoritesInfo) results.get(i);
            UIFavoritesInfo uiFavoritesInfo = UIFavoritesInfo.obtain(info);
            uiFavoritesInfo.setKeyWordBrightDisplay(true);
            uiFavoritesInfo.setKeyWord(keyword);
            this.results.add(uiFavoritesInfo);
        }
        updateEmptyView(keyword);
        if (this.results != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return searchableModule.onCreateViewHolder(viewGroup, i, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        searchableModule.onBindViewHolder(viewHolder, results.get(i), false);
        // The item is captured per bind and the click listener replaced each time, so a recycled
        // holder always opens the item it currently shows.
        Object item = results.get(i);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchableModule.onItemClick(getActivity(), backStackManager, item);
            }
        });
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        RongLog.i(TAG, "setBackStackManager");
        this.backStackManager = backStackManager;
    }

    @Override
    public int getItemViewType(int i) {
        return searchableModule.getItemViewType(results.get(i), 0);
    }

    @Override
    public int getItemCount() {
        // results is null until setSearchableModule or onCreateView assigns it, and this guard
        // reports zero items then.
        return results == null ? 0 : results.size();
    }

    @Override
    public void setKeyword(String keyword) {
        RongLog.i(TAG, "setKeyword");
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        RongLog.i(TAG, "getKeyword");
        return keyword;
    }

    @Override
    public void onSearchStart(String keyword) {
        RongLog.i(TAG, "onSearchStart");
        // Clears before a new search so matches of the previous keyword are not mixed in; both
        // results and the adapter must already exist, so this is only valid after onCreateView.
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetSearch() {
        RongLog.i(TAG, "onResetSearch");
        results.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
        RongLog.i(TAG, "onAllModulesSearchComplete");
        if (!isAdded()) {
            return;
        }
    }

    private void updateEmptyView(String keyword) {
        RongLog.i(TAG, "updateEmptyView");
        // Requires results to be non-null; for example three matches hide the empty layout and
        // show the list, zero matches do the reverse.
        if (this.results.isEmpty()) {
            favoritesEmptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            favoritesEmptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onStartSubSearch(SearchableModule searchableModule, SearchableModule subModule, String keyword) {
        RongLog.i(TAG, "onStartSubSearch");
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule searchableModule) {
        RongLog.i(TAG, "onModuleSearchResultUpdate");
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule searchableModule,
                                            Object region) {
        RongLog.i(TAG, "onModuleSearchResultRemoved");
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onSearchComplete(String keyword) {
        RongLog.i(TAG, "onSearchComplete");
        if (!isAdded()) {
            return;
        }
        // Re-evaluates the empty state once the whole search ends, so a search with no matches
        // shows the empty layout.
        updateEmptyView(keyword);
    }

    /**
     * 子fragment需要自己实现onTouch，禁止父fragment
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        RongLog.i(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null before onCreateView, so becoming visible earlier does nothing;
        // afterwards the list is redrawn from the current results.
        if (isVisibleToUser && searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        RongLog.i(TAG, "onDestroy");
        super.onDestroy();
        // Pairs with the register call in onCreate so the event bus stops delivering deletion
        // events to this fragment.
        EventBus.getDefault().unregister(this);
    }
}
