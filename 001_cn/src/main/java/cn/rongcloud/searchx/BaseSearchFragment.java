/*
 * Chooses a single result screen in onCreate: the summary screen when there is more than one
 * module, or a single-module screen otherwise. It swaps that screen with a history screen in one
 * child container. search shows the result screen, tells it the search has started, and runs a
 * full or single-module search through the shared SearchManager, which reports back to that same
 * screen. resetSearch returns to history, and a history click is passed to the optional outside
 * listener and then searched.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;

import java.util.List;

/**
 * 在搜索历史界面与搜索结果界面（汇总或单模块）之间切换的搜索界面
 */
public abstract class BaseSearchFragment extends Fragment implements SearchSupportFragment, SearchHistoryFragment.OnSearchHistoryClickListener {

    private List<SearchableModule> searchableModules;
    private Fragment fragment;

    private SearchHistoryFragment.OnSearchHistoryClickListener listener;
    /**
     * 各组件搜索回调
     */
    private SearchListener searchListener;
    private SearchManager searchManager;
    private SearchHistoryFragment searchHistoryFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchableModules = onResolveSearchableModules();
        // Both a null and an empty module list throw.
        if (searchableModules == null || searchableModules.isEmpty()) {
            throw new IllegalStateException("onResolveSearchableModules should not return null");
        }

        if (searchableModules.size() > 1) {
            // The argument here is 1, where the search center builds its summary screen with 0.
            fragment = SearchResultSummaryFragment.newInstance(1);

        } else {
            ModuleSearchResultFragment moduleSearchResultFragment = new ModuleSearchResultFragment();
            moduleSearchResultFragment.setSearchableModule(searchableModules.get(0));
            fragment = moduleSearchResultFragment;
        }
        // Both result screen types are cast to SearchListener, and SearchManager sends its results
        // straight to that screen.
        searchListener = (SearchListener) fragment;
        SearchManager.getInstance().setupSearch(getActivity(), searchableModules);
        searchManager = SearchManager.getInstance();
        searchManager.setSearchListener(searchListener);

        searchHistoryFragment = new SearchHistoryFragment();
        searchHistoryFragment.setOnSearchHistoryClickListener(this);

        // The result screen is added and then, when isShowHistory allows, replaced by the history
        // screen at once.
        addFragment(fragment);
        switchToHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rce_searchx_search_fragment_container, container, false);
    }

    @Override
    public void search(String keyword) {
        switchToFragment(fragment);
        searchListener.onSearchStart(keyword);
        // The branch matches the choice made in onCreate: many modules use search, and one module
        // uses searchByModule.
        if (searchableModules.size() > 1) {
            searchManager.search(keyword);
        } else {
            SearchableModule searchableModule = searchableModules.get(0);
            searchManager.searchByModule(searchableModule, keyword);
        }
    }

    @Override
    public void resetSearch() {
        switchToHistoryFragment();
        searchListener.onResetSearch();
    }

    @Override
    public void onClickSearchHistory(String searchText) {
        if (listener != null) {
            listener.onClickSearchHistory(searchText);
        }
        getChildFragmentManager().popBackStack();
        search(searchText);
    }

    private void switchToFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void switchToHistoryFragment() {
        if (isShowHistory()) {
            switchToFragment(searchHistoryFragment);
        }
    }

    private void addFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    /**
     * @return 参与搜索的Module
     */
    public abstract List<SearchableModule> onResolveSearchableModules();

    /**
     * 设置搜索历史点击回调
     */
    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses return false to keep the result screen visible at start and on reset.
     */
    protected boolean isShowHistory() {
        return true;
    }
}
