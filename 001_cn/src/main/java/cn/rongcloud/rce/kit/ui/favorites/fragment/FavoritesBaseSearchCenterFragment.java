/*
 * Hosts a favorites search screen as a stack of child fragments: a portal listing up to six
 * top-priority modules, a default result page for keywords typed on the portal, and a module
 * result page once a module is picked. It drives the SearchManager singleton, registers itself as
 * its listener, and relays each result callback through a Handler to whichever SearchListener
 * fragment is on top of the stack. Two module fields track the user's pick and the module actually
 * searched; back navigation clears both before popping. Subclasses supply the searchable modules
 * and optionally a default one, and init runs from onCreateView, before any search can be handled.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchListener;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.SearchResultSupportFragment;
import cn.rongcloud.searchx.SearchSupportActivity;
import cn.rongcloud.searchx.SearchSupportFragment;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.common.OnBackPressedListener;

import java.util.List;

public abstract class FavoritesBaseSearchCenterFragment extends Fragment implements SearchListener, OnBackPressedListener, SearchSupportFragment, View.OnTouchListener {
    private static final String TAG = FavoritesBaseSearchCenterFragment.class.getSimpleName();
    /* Search Result Fragments */
    private FavoritesSearchPortalFragment searchPortalFragment; //搜索门户
    private FavoritesModuleSearchResultFragment moduleSearchResultFragment; // 单元模块搜索结果
    private FavoritesDefaultSearchResultFragment defaultSearchResultFragment; // 默认summary搜索




    private SearchableModule userCheckedSearchModule; // 用户选择的搜索模块
    private SearchableModule currentSearchableModule; // 当前搜索的Module(与选择的模块可能不同)[点击了其他的Module的search module]

    private SearchManager searchManager;
    /**
     * Relay target for search callbacks; it changes only when the back stack changes to a top
     * fragment that implements SearchListener, is kept when the new top does not, and is null
     * until the first such change.
     */
    private SearchListener searchListener;
    private int containerViewId;







    private BackStackManager rceFragmentManager;

    /**
     * Bound to the thread that constructs the fragment; searches and listener relays are posted
     * through it, and all pending posts are dropped in onDestroyView.
     */
    private Handler handler = new Handler();
    /**
     * 获取所有支持搜索的Module的实例
     */
    protected abstract List<SearchableModule> onResolveSearchableModules();

    /**
     * 获取默认Module的实例
     */
    protected SearchableModule onResolveDefaultSearchModule() {
        // Returning null means no preselected module, so a keyword typed on the portal searches
        // all modules.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RongLog.i(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.rce_favorites_fragment_search_manager, container, false);
        // Runs on every view creation, so a recreated view gets a new BackStackManager, a new
        // portal and a fresh manager setup.
        init();
        rootView.setOnTouchListener(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        RongLog.i(TAG, "onDestroyView");
        super.onDestroyView();
        // Stopping the manager and then dropping queued posts keeps late results from reaching
        // fragments of a destroyed view.
        searchManager.shutdownSearch();
        handler.removeCallbacksAndMessages(null);
    }

    protected void init() {
        RongLog.i(TAG, "init");
        containerViewId = R.id.searchFragmentContainer;

        FragmentManager fragmentManager = getChildFragmentManager();
        rceFragmentManager = new BackStackManager(fragmentManager);
        searchManager = SearchManager.getInstance();
        // On each stack change the new top becomes the relay target if it listens for searches,
        // and the action bar hint is recomputed from currentSearchableModule.
        rceFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment backStackTopFragment = rceFragmentManager.top();
                if (backStackTopFragment instanceof SearchListener) {
                    searchListener = (SearchListener) backStackTopFragment;
                }
                updateActionBar();
            }
        });
        List<SearchableModule> modules = onResolveSearchableModules();
        searchManager.setupSearch(getActivity(), modules);
        searchManager.setSearchListener(this);
        searchPortalFragment = new FavoritesSearchPortalFragment();
        searchPortalFragment.init(searchManager.getTopPriorityModules(6), this); // 取优先级最高的6个模块
        userCheckedSearchModule = onResolveDefaultSearchModule();
        searchPortalFragment.setDefaultSearchModule(userCheckedSearchModule);
        // The portal is the bottom entry; search compares the top fragment against it to decide
        // whether to open the default result page.
        rceFragmentManager.push(containerViewId, searchPortalFragment, "favoritesPortal");
    }

    @Override
    public void search(String keyword) {
        RongLog.i(TAG, "search");
        // The top is read once, before any push, so the later instanceof check still sees the
        // fragment that was on top when the keyword arrived.
        final Fragment backStackTopFragment = rceFragmentManager.top();
        // From the portal, the module to search becomes the user's pick, which may be null; the
        // default result page is created once and reused for later searches.
        if (backStackTopFragment == searchPortalFragment) {  //门户不支持搜索，只支持查看摘要
            currentSearchableModule = userCheckedSearchModule; //记录用户选择要搜索的Module
            if (defaultSearchResultFragment == null) {
                defaultSearchResultFragment = new FavoritesDefaultSearchResultFragment();
                defaultSearchResultFragment.setBackStackManager(rceFragmentManager);
            }
            defaultSearchResultFragment.setKeyword(keyword);
            rceFragmentManager.push(containerViewId, defaultSearchResultFragment, "summarySearchResultFragment");
        }

        if (backStackTopFragment instanceof SearchResultSupportFragment) {
            //通常更新搜索结果页面上搜索框里面的搜索关键字
            SearchResultSupportFragment searchResultFragment = (SearchResultSupportFragment) backStackTopFragment;
            searchResultFragment.setKeyword(keyword);
        }
        // The query runs on a later turn of the handler's loop; a non-null currentSearchableModule
        // limits it to that module, otherwise every registered module is searched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSearchableModule != null) {
                    searchManager.searchByModule(currentSearchableModule, keyword);
                } else {
                    searchManager.search(keyword);
                }
            }
        });
        // Only when a module is set is the action bar filled with the keyword and that module's
        // hint and category name.
        if (currentSearchableModule != null) {
            FragmentActivity activity = getActivity();
            SearchSupportActivity searchSupportActivity = (SearchSupportActivity) activity;
            searchSupportActivity.updateActionBar(true, keyword, currentSearchableModule.getHint(activity), currentSearchableModule.getCategoryName(activity));
        }
        // This posts the start notice after the search post, so the handler runs the search call
        // before the top listener hears that a search started.
        onSearchStart(keyword);
    }

    /**
     * 重置搜索
     **/
    @Override
    public void resetSearch() {
        RongLog.i(TAG, "resetSearch");
        // Forwarded directly rather than through the handler, so a relay target must already have
        // been set.
        searchListener.onResetSearch();
    }

    /**
     * Called when a module is picked: it becomes both the pick and the searched module, the module
     * result page is created once, pushed, and only then given the module.
     */
    void setCheckedtSearchModule(SearchableModule checkedSearchModule) {
        RongLog.i(TAG, "setCheckedtSearchModule选择的module类型：" + checkedSearchModule.getClass().getSimpleName());
        userCheckedSearchModule = checkedSearchModule;
        currentSearchableModule = userCheckedSearchModule;
        if (moduleSearchResultFragment == null) {
            moduleSearchResultFragment = new FavoritesModuleSearchResultFragment();
            moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
        }
        rceFragmentManager.push(containerViewId, moduleSearchResultFragment, "moduleSearchResultFragment");
        moduleSearchResultFragment.setSearchableModule(currentSearchableModule);
    }

    @Override
    public void onModuleSearchComplete(final SearchableModule module, final String keyword, final List<?> result) {
        RongLog.i(TAG, "onModuleSearchComplete");
        // Posted so the listener runs on the handler's thread; if no relay target is set the
        // result is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchComplete(module, keyword, result);
                }
            }
        });
    }

    @Override
    public void onSearchComplete(final String keyword) {
        RongLog.i(TAG, "onSearchComplete");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other relays, this and onAllModulesSearchComplete also skip delivery
                // once the activity is finishing.
                if (!getActivity().isFinishing() && searchListener != null) {
                    searchListener.onSearchComplete(keyword);
                }
            }
        });
    }

    @Override
    public void onAllModulesSearchComplete(final String keyword) {
        RongLog.i(TAG, "onAllModulesSearchComplete");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!getActivity().isFinishing() && searchListener != null) {
                    searchListener.onAllModulesSearchComplete(keyword);
                }
            }
        });
    }

    /**
     * Sub-search starts are only logged and not relayed.
     */
    @Override
    public void onStartSubSearch(SearchableModule parentModule, SearchableModule subModule, String keyword) {
        RongLog.i(TAG, "onStartSubSearch");
    }

    @Override
    public void onSearchStart(final String keyword) {
        RongLog.i(TAG, "onSearchStart");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onSearchStart(keyword);
                }
            }
        });
    }

    /**
     * The manager's reset notice is not relayed; resetSearch forwards resets to the top listener
     * instead.
     */
    @Override
    public void onResetSearch() {
        RongLog.i(TAG, "onResetSearch");
    }

    @Override
    public void onModuleSearchResultUpdate(final SearchableModule module) {
        RongLog.i(TAG, "onModuleSearchResultUpdate");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultUpdate(module);
                }
            }
        });
    }

    @Override
    public void onModuleSearchResultRemoved(final SearchableModule module, final Object removedResultItem) {
        RongLog.i(TAG, "onModuleSearchResultRemoved");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onModuleSearchResultRemoved(module, removedResultItem);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        RongLog.i(TAG, "onBackPressed");
        // Both module fields are cleared first, so the action bar refresh from the stack listener
        // falls back to the generic hint and the next portal search starts without a pick; the
        // result is whatever pop reports.
        resetSearchState();
        return rceFragmentManager.pop();
    }

    @Override
    public boolean onBackClick() {
        RongLog.i(TAG, "onBackClick");
        resetSearchState();
        return rceFragmentManager.pop();
    }

    private void resetSearchState() {
        currentSearchableModule = null;
        userCheckedSearchModule = null;
    }

    private void updateActionBar() {
        RongLog.i(TAG, "updateActionBar");
        String currentSearchHint;
        // The hint comes from the searched module when there is one, otherwise from
        // R.string.rce_search; keyword and category are passed as null.
        if (currentSearchableModule != null) {
            currentSearchHint = currentSearchableModule.getHint(getActivity());
        } else {
            currentSearchHint = getString(R.string.rce_search);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            ((SearchSupportActivity) activity).updateActionBar(true, null, currentSearchHint, null);
        }
    }

    /**
     * 监听点击事件，防止输入界面被穿透
     **/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches do not reach views
        // beneath this screen.
        return true;
    }

    @Override
    public String searchHint() {
        // No hint is supplied by this fragment.
        return null;
    }
}
