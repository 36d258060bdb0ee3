/*
 * Implements the favorites search result page: modules report matches through the SearchListener
 * callbacks, and the fragment merges them into one list, newest first, that feeds the
 * RecyclerView. The fragment hands itself to FavoritesSearchResultAdapter and implements the item
 * count, view type, holder creation and binding methods, all reading mergedSearchResult.
 * getItemViewType records which module owns each view type, so onCreateViewHolder can later ask
 * that module for a holder. A single-delete event received over EventBus removes matching entries.
 * After each change the empty layout and the list swap visibility.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.ItemValueWrapper;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.adapter.FavoritesSearchResultAdapter;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchListener;
import cn.rongcloud.searchx.SearchResultSupportFragment;
import cn.rongcloud.searchx.SearchableModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesDefaultSearchResultFragment extends Fragment implements SearchResultSupportFragment, SearchListener , View.OnTouchListener{

    private static final String TAG = FavoritesDefaultSearchResultFragment.class.getSimpleName();
    /**
     * Used only by setKeyword and getKeyword; the search callbacks receive their filter as a
     * parameter instead.
     */
    private String keyword;
    private RecyclerView recyclerView;
    private FavoritesSearchResultAdapter searchResultAdapter;
    /**
     * Collects results from every module that has reported, re-sorted after each report. It is
     * emptied on search start and on reset, and trimmed by delete events.
     */
    private List<ItemValueWrapper> mergedSearchResult = new ArrayList<>();
    /**
     * Filled as getItemViewType runs, because onCreateViewHolder receives only a view type and
     * must find the module that owns it; if two modules return the same type, the last one seen
     * wins.
     */
    private SparseArray<SearchableModule> viewType2Searchable = new SparseArray<>();
    private BackStackManager backStackManager;

    private LinearLayout favoritesEmptyLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes onEventMainThread to delete events; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        RongLog.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.rce_favorites_search_result_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        favoritesEmptyLayout = view.findViewById(R.id.favorites_empty_view);
        // The adapter receives this fragment, which implements the count, view type, creation and
        // binding methods below.
        searchResultAdapter = new FavoritesSearchResultAdapter(this);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The onTouch handler returns true, so the root view takes every touch that reaches it.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        RongLog.i(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter can still be null here, because setUserVisibleHint may be called before
        // onCreateView has built it.
        if (isVisibleToUser && searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    public void setBackStackManager(BackStackManager backStackManager) {
        RongLog.i(TAG, "setBackStackManager");
        this.backStackManager = backStackManager;
    }

    @Override
    public void onSearchStart(String filter) {
        RongLog.i(TAG, "onSearchStart");
        // Clearing the type map along with the results keeps view types from the previous search
        // from pointing at stale modules.
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResetSearch() {
        RongLog.i(TAG, "onResetSearch");
        mergedSearchResult.clear();
        viewType2Searchable.clear();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchComplete(String filter) {
        RongLog.i(TAG, "onSearchComplete");
        // Callbacks can arrive after the fragment has been detached; returning early avoids
        // touching views or resources that are no longer usable.
        if (!isAdded()) {
            return;
        }
        updateEmptyView(filter);
    }
    /**
     * The result depends only on whether mergedSearchResult is empty; the filter argument is not
     * read.
     */
    private void updateEmptyView(String filter){
        RongLog.i(TAG, "updateEmptyView");
        if (mergedSearchResult.isEmpty()){
            favoritesEmptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            favoritesEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAllModulesSearchComplete(String filter) {
        RongLog.i(TAG, "onAllModulesSearchComplete");
        if (!isAdded()) {
            return;
        }
        if (mergedSearchResult.size() != 0) {
            searchResultAdapter.notifyDataSetChanged();
        }
        updateEmptyView(filter);
    }



    @Override
    public void onStartSubSearch(SearchableModule parentSearchable, SearchableModule subSearchable, String filter) {
        RongLog.i(TAG, "onStartSubSearch");
        // Sub-searches are ignored; the page shows only top-level module results.
        return;
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule searchable) {
        RongLog.i(TAG, "onModuleSearchResultUpdate");
        if (!isAdded()) {
            return;
        }
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule searchable, Object item) {
        RongLog.i(TAG, "onModuleSearchResultRemoved");
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onModuleSearchComplete(SearchableModule searchable, String filter, List<?> result) {
        RongLog.i(TAG, "onModuleSearchComplete");
        if (!isAdded()) {
            return;
        }

        // An empty module result shows the empty view only if nothing else has been merged, so one
        // module finding nothing does not hide another module's matches.
        if (result == null || result.size() == 0) {
            updateEmptyView(filter);
            return;
        }

        int searchResultSize = result.size();
        for (int i = 0; i < searchResultSize; i++) {
            // Every item must be a FavoritesInfo; any other type makes the cast throw
            // ClassCastException.
            FavoritesInfo favoritesInfo = (FavoritesInfo) result.get(i);
            UIFavoritesInfo uiFavoritesInfo = UIFavoritesInfo.obtain(favoritesInfo);
            // The filter is stored on each item so the bound view can highlight the matched
            // keyword.
            uiFavoritesInfo.setKeyWordBrightDisplay(true);
            uiFavoritesInfo.setKeyWord(filter);
            ItemValueWrapper itemValueWrapper = new ItemValueWrapper(searchable, uiFavoritesInfo);
            mergedSearchResult.add(itemValueWrapper);
        }
        // Newest favorites first
        Collections.sort(mergedSearchResult, new Comparator<ItemValueWrapper>(){

            // Sorts by descending create date: with dates 100 and 200, compare returns 1 when o1
            // holds 100, so 200 comes first; equal dates return 0 and keep their order.
            @Override
            public int compare(ItemValueWrapper o1, ItemValueWrapper o2) {
                if (o2.resultItem.getFavoritesInfo().getCreateDate() < o1.resultItem.getFavoritesInfo().getCreateDate()){
                    return -1;
                }
                if (o2.resultItem.getFavoritesInfo().getCreateDate() > o1.resultItem.getFavoritesInfo().getCreateDate()){
                    return 1;
                }
                return 0;
            }
        });
        searchResultAdapter.notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        SearchableModule module = mergedSearchResult.get(position).module;
        // The module decides the view type from the wrapped item; the result is cached so a holder
        // can be created for it.
        int itemViewType = module.getItemViewType(mergedSearchResult.get(position).resultItem, 0);
        viewType2Searchable.put(itemViewType, module);
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView asks for an item's view type before creating a holder for it, so the map
        // already holds this viewType.
        SearchableModule searchableModule = viewType2Searchable.get(viewType);
        return searchableModule.onCreateViewHolder(parent, viewType, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemValueWrapper itemValueWrapper = mergedSearchResult.get(position);
        final SearchableModule module = itemValueWrapper.module;
        // The cast requires every module's holders to extend BaseSearchViewHolder.
        BaseSearchViewHolder searchViewHolder = ((BaseSearchViewHolder) holder);
        module.onBindViewHolder(holder, itemValueWrapper.resultItem, false);
        // The listener is set again on each bind and captures this position's wrapper, so a
        // recycled holder opens the item it currently shows.
        searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                module.onItemClick(getActivity(), backStackManager, itemValueWrapper.resultItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mergedSearchResult == null ? 0 : mergedSearchResult.size();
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
    public void onDestroyView() {
        RongLog.i(TAG, "onDestroyView");
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoritesEvent.FavoritesSingleDeleteEvent event){
        // Entries whose uid matches the event are removed through the iterator, which lets the
        // list shrink while it is being walked; all duplicates go.
        if (mergedSearchResult != null && mergedSearchResult.size() > 0 ){
            Iterator iterator = mergedSearchResult.iterator();
            while (iterator.hasNext()){
                ItemValueWrapper uiFavoritesInfo = (ItemValueWrapper) iterator.next();
                // equals is called on the event's uid, so the event must carry a non-null uid.
                if (event.getUid().equals(uiFavoritesInfo.resultItem.getFavoritesInfo().getUid())){
                    iterator.remove();
                }
            }
            searchResultAdapter.notifyDataSetChanged();
            // The empty string has no effect, since updateEmptyView looks only at the list.
            updateEmptyView("");
        }
    }

    // Consume all touches so they don't pass through to views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
