/*
 * Hosts a child back stack of search screens and routes each keyword to the screen that should
 * show its results. init builds the portal screen as the bottom of the stack and registers this
 * fragment as the SearchManager listener. search picks a result screen from whatever is on top,
 * then runs either a single-module search or a search over all modules on a later handler turn.
 * Every SearchManager callback is re-posted through the handler to searchListener, which the
 * back-stack listener swaps to each new top screen that implements SearchListener. A keyword typed
 * while a search is still running is parked in prepareSearchKey and replayed when all modules
 * finish, or by a 300 ms timer.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.common.ActionBarTitleProvider;
import cn.rongcloud.searchx.common.OnBackPressedListener;
import cn.rongcloud.searchx.common.OnSearchModuleSelectListener;

import java.util.List;

/**
 * 搜索中心：管理搜索入口、搜索历史、汇总搜索结果界面与分模块搜索结果界面之间的切换。
 */
public abstract class BaseSearchCenterFragment extends Fragment implements SearchListener, SearchHistoryFragment.OnSearchHistoryClickListener, OnShowMoreItemClickListener, OnBackPressedListener, SearchSupportFragment, View.OnTouchListener {
    private static final String TAG = BaseSearchCenterFragment.class.getSimpleName();
    /**
     * 各组件管理用的FragmentManager
     */
    private BackStackManager rceFragmentManager;

    /**
     * 汇总搜索结果页 Fragment
     */
    private SearchResultSummaryFragment searchResultSummaryFragment;
    /**
     * 某分模块搜索结果界面Fragment
     */
    private ModuleSearchResultFragment moduleSearchResultFragment;

    /**
     * 搜索历史界面Fragment
     */
    private SearchHistoryFragment searchHistoryFragment;

    private SearchPortalFragment searchPortalFragment;
    /**
     * 搜索结果回调
     */
    private SearchListener searchListener;

    /**
     * 切换分模块搜索时的事件处理
     */
    private OnSearchModuleSelectListener searchModuleSelectListener;

    /**
     * Set in init to the searchFragmentContainer id; every push and insert in this class targets
     * it.
     */
    private int containerViewId;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this fragment. Result callbacks and the search start are all routed through it, and
     * onDestroyView clears its queue.
     */
    private Handler handler = new Handler();

    /**
     * Process-wide SearchManager singleton, reconfigured by setupSearch each time init runs.
     */
    private SearchManager searchManager;

    /**
     * 用户当前选择的分模块
     */
    private SearchableModule userCheckedSearchModule;

    /**
     * Module the running search is limited to; null means search all modules. It is copied from
     * userCheckedSearchModule when searching from the portal, or set by a show-more click. It then
     * decides between searchByModule and search, and supplies the action bar hint.
     */
    private SearchableModule currentSearchableModule;
    /**
     * 上一次搜索的关键字
     */
    private String preSearchKey;
    /**
     * 将要搜索的关键字，每次在搜索过程中，需要把用户新的searchKey暂时存储起来，这样搜索完成后，可自动开启第二次搜索。
     */
    private String prepareSearchKey;
    /**
     * 预搜索是否完成
     */
    private boolean preSearchIsComplete = true;
    /**
     * 是否为首次搜索
     */
    private boolean isFirstSearch = true;
    /**
     * The searchTimer ，用于定时触发预搜索
     */
    private CountDownTimer searchTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.rce_searchx_fragment_search_manager, container, false);
        // Runs on every view creation, so a recreated view gets a new BackStackManager and a new
        // portal screen.
        init();
        // 拦截点击事件。防止点击 actionbar 区域的 item穿透 进行处理。
        containerView.setOnTouchListener(this);
        return containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the search, drops posted callbacks that would reach detached child screens, and
        // cancels the timer. Nulling the timer lets startSearchTimer build a new one later.
        searchManager.shutdownSearch();
        handler.removeCallbacksAndMessages(null);
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    protected void init() {
        containerViewId = R.id.searchFragmentContainer;

        FragmentManager fragmentManager = getChildFragmentManager();

        rceFragmentManager = new BackStackManager(fragmentManager);
        rceFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener changes only when the new top implements SearchListener; otherwise
                // the previous screen keeps receiving results.
                Fragment topFragment = rceFragmentManager.top();
                //栈顶 fragment 实现了回调，切换成当前的 listener
                if (topFragment instanceof SearchListener) {
                    searchListener = (SearchListener) topFragment;
                }
                //更新标题
                updateActionBar();

            }
        });

        searchManager = SearchManager.getInstance();
        List<SearchableModule> searchableModuleList = onResolveSearchableModules();
        searchManager.setupSearch(getActivity(), searchableModuleList);
        // This fragment receives all SearchManager callbacks and forwards them to searchListener.
        searchManager.setSearchListener(this);

        // 创建搜索入口
        searchPortalFragment = new SearchPortalFragment();
        // The portal is given the modules returned for a top-priority request with a count of 4.
        List<SearchableModule> topPriorityModules = searchManager.getTopPriorityModules(4);
        searchPortalFragment.init(topPriorityModules, this);
        // Copied once here, so setSearchModuleSelectListener must be called before onCreateView
        // for the portal to get it.
        searchPortalFragment.setSearchModuleSelectListener(this.searchModuleSelectListener);
        searchPortalFragment.setOnSearchHistoryClickListener(this);

        // 默认选择的分组
        this.userCheckedSearchModule = onResolveDefaultSearchModule();
        searchPortalFragment.setDefaultSearchModule(userCheckedSearchModule);

        // The portal sits at the bottom of the stack; resetSearch and the action bar code treat it
        // as the idle screen.
        rceFragmentManager.push(containerViewId, searchPortalFragment, "portal");

    }

    @Override
    public void search(final String keyword) {
        //如果当前搜索词为空，则直接退出；
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        RongLog.e(TAG, "search,preSearchIsComplete：" + preSearchIsComplete);

        // Only the latest keyword is kept while a search runs. For example, typing "a", "ab" and
        // then "abc" during one search leaves "abc" to be replayed.
        if (!preSearchIsComplete) {
            this.prepareSearchKey = keyword;
            return;
        }

        //启动定时器，时间为300ms，重复搜索
        startSearchTimer();

        // Cleared before starting, so the completion callback does not replay the keyword that is
        // being searched now.
        prepareSearchKey = "";
        preSearchIsComplete = false;
        // Once this is false, the timer is allowed to replay pending keywords.
        if (isFirstSearch) {
            isFirstSearch = false;
        }
        preSearchKey = keyword;

        // 根据栈顶界面决定搜索结果的展示界面
        Fragment topFragment = rceFragmentManager.top();
        // 当前处于搜索主界面 SearchPortalFragment
        if (topFragment == this.searchPortalFragment) {
            // From the portal, the user's chosen module becomes the search scope; null falls
            // through to the summary screen.
            this.currentSearchableModule = userCheckedSearchModule;
            //当前分模块存在
            if (currentSearchableModule != null) {
                //分模块结果界面不存在，则创建
                if (moduleSearchResultFragment == null) {
                    moduleSearchResultFragment = new ModuleSearchResultFragment();
                    moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
                }

                rceFragmentManager.push(containerViewId, moduleSearchResultFragment, "moduleSearchResultFragment");
                moduleSearchResultFragment.setKeyword(keyword);
                moduleSearchResultFragment.setSearchableModule(this.currentSearchableModule);
                //当前分模块不存在
            } else {
                //当前搜索结果汇总页面不存在
                if (searchResultSummaryFragment == null) {
                    searchResultSummaryFragment = SearchResultSummaryFragment.newInstance(0);
                    searchResultSummaryFragment.setOnShowMoreItemClickListener(this);
                    searchResultSummaryFragment.setBackStackManager(rceFragmentManager);
                }
                searchResultSummaryFragment.setKeyword(keyword);
                rceFragmentManager.push(containerViewId, searchResultSummaryFragment, "summarySearchResultFragment");
            }

        } else if (topFragment instanceof SearchHistoryFragment) {
            // From the history screen, the module result screen is reused. A newly created one
            // gets currentSearchableModule here, while an existing one keeps the module it already
            // had. It is placed through insertAt under the same tag that push uses.
            if (moduleSearchResultFragment == null) {
                moduleSearchResultFragment = new ModuleSearchResultFragment();
                moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
                if (currentSearchableModule != null) {
                    moduleSearchResultFragment.setSearchableModule(currentSearchableModule);
                }

            }
            rceFragmentManager.insertAt("moduleSearchResultFragment", containerViewId, "moduleSearchResultFragment", moduleSearchResultFragment, true);
            moduleSearchResultFragment.setKeyword(keyword);
        } else if (topFragment instanceof SearchResultSupportFragment) {
            // A result screen already on top only receives the new keyword; the stack is left as
            // it is.
            SearchResultSupportFragment searchResultSupportFragment = (SearchResultSupportFragment) topFragment;
            searchResultSupportFragment.setKeyword(keyword);
        }

        // The search runs on a later turn, after the stack changes above have been requested. It
        // reads currentSearchableModule at run time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSearchableModule != null) {
                    searchManager.searchByModule(BaseSearchCenterFragment.this.currentSearchableModule, keyword);
                } else {
                    searchManager.search(keyword);
                }
            }
        });


        // When a module is in scope, the action bar shows the keyword, the module hint and the
        // category name as its title.
        if (this.currentSearchableModule != null) {
            FragmentActivity activity = getActivity();
            ((SearchSupportActivity) activity).updateActionBar(true,
                    keyword,
                    currentSearchableModule.getHint(activity),
                    currentSearchableModule.getCategoryName(activity));
        }

        // Posts the start notice to the current searchListener, after the posted search itself.
        onSearchStart(keyword);

    }

    /**
     * 启动定时器，时间为300ms，用于预搜索
     */
    private void startSearchTimer() {
        if (searchTimer == null) {
            // A duration of Long.MAX_VALUE keeps this ticking every 300 ms for as long as the
            // fragment lives.
            searchTimer = new CountDownTimer(Long.MAX_VALUE, 300) {
                @Override
                public void onTick(long l) {
                    // A pending keyword is replayed only while a search is still marked running
                    // and a keyword is waiting. The flag is set to complete first, so the nested
                    // search call is not parked again. resetSearch then clears the current result
                    // screen before the new search starts.
                    if (!preSearchIsComplete
                            && !TextUtils.isEmpty(prepareSearchKey)
                            && !isFirstSearch) {
                        preSearchIsComplete = true;
                        resetSearch();
                        search(prepareSearchKey);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            searchTimer.start();
        }
    }


    /**
     * 重置搜索：汇总结果界面直接出栈，其他结果界面则压入搜索历史界面
     */
    @Override
    public void resetSearch() {
        Fragment currentFragment = rceFragmentManager.top();
        // An empty stack or the portal on top means there is nothing to reset.
        if (currentFragment != null && currentFragment != searchPortalFragment) {
            if (currentFragment == searchResultSummaryFragment) {
                // The summary screen is popped outright rather than hidden under the history
                // screen.
                rceFragmentManager.pop();
            } else {
                if (searchHistoryFragment == null) {
                    searchHistoryFragment = new SearchHistoryFragment();
                    searchHistoryFragment.setOnSearchHistoryClickListener(this);
                }
                // Any other result screen stays below a pushed history screen; the history branch
                // of search later puts the module screen back.
                rceFragmentManager.push(containerViewId, searchHistoryFragment, "history");

            }
            // The screen that was on top before the reset is told to clear its results.
            if (currentFragment instanceof SearchListener) {
                ((SearchListener) currentFragment).onResetSearch();
            }
        }
    }

    @Override
    public void onModuleSearchComplete(final SearchableModule module, final String keyword, final List<?> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // searchListener is read when the post runs, so results go to whichever screen is
                // on top at that moment.
                if (BaseSearchCenterFragment.this.searchListener != null) {
                    searchListener.onModuleSearchComplete(module, keyword, data);
                }
            }
        });

    }

    @Override
    public void onSearchComplete(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                // Completion is dropped while the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                if (searchListener != null) {
                    searchListener.onSearchComplete(keyword);
                }
            }
        });

    }

    @Override
    public void onAllModulesSearchComplete(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (!activity.isFinishing() && searchListener != null) {
                    searchListener.onAllModulesSearchComplete(keyword);
                }
                //每次搜索结束之后，判断是否有prepareSearchKey。如果存在，则发起新的搜索。
                RongLog.e(TAG, "onAllModulesSearchComplete,preSearchIsComplete: " + preSearchIsComplete + ",prepareSearchKey:" + prepareSearchKey);
                // Marks the search idle before the replay. The nested search call clears
                // prepareSearchKey, so each keyword is replayed once.
                preSearchIsComplete = true;
                if (!TextUtils.isEmpty(prepareSearchKey)) {
                    search(prepareSearchKey);
                }
            }
        });

    }

    @Override
    public void onStartSubSearch(SearchableModule oldModule, final SearchableModule newModule, String keyword) {
        // Each call creates a new result screen, and the search is started before the screen is
        // pushed.
        ModuleSearchResultFragment subSearchResultFragment = new ModuleSearchResultFragment();
        subSearchResultFragment.setSearchableModule(newModule);
        this.searchManager.searchByModule(newModule, keyword);
        // The tag joins both category names; for example, "Contacts" to "Groups" gives
        // "subContacts:Groups".
        String tag = "sub" + oldModule.getCategoryName(getActivity()) + ":" + newModule.getCategoryName(getActivity());
        rceFragmentManager.push(containerViewId, subSearchResultFragment, tag);
    }

    @Override
    public void onSearchStart(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onSearchStart(keyword);
                }
            }
        });

    }

    @Override
    public void onModuleSearchResultUpdate(final SearchableModule module) {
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
        // The top screen gets the first chance to handle back; if it does not, the result of
        // popping the stack is returned.
        Fragment topFragment = rceFragmentManager.top();
        boolean isHandled = false;
        if (topFragment != null && topFragment instanceof OnBackPressedListener) {
            OnBackPressedListener onBackPressedListener = (OnBackPressedListener) topFragment;
            isHandled = onBackPressedListener.onBackPressed();
        }
        if (!isHandled) {
            return rceFragmentManager.pop();
        }

        return true;
    }


    @Override
    public String searchHint() {
        // Gives no hint of its own.
        return null;
    }

    @Override
    public boolean onBackClick() {
        // Same rule as onBackPressed, but it calls the top screen's onBackClick.
        Fragment topFragment = rceFragmentManager.top();
        boolean isHandled = false;
        if (topFragment != null && topFragment instanceof OnBackPressedListener) {
            OnBackPressedListener onBackPressedListener = (OnBackPressedListener) topFragment;
            isHandled = onBackPressedListener.onBackClick();
        }
        if (!isHandled) {
            return rceFragmentManager.pop();
        }

        return true;
    }

    @Override
    public void onResetSearch() {

    }

    /**
     * 设置ActionBar
     */
    private void updateActionBar() {
        Fragment topFragment = rceFragmentManager.top();
        String title = null;
        String searchKeyword = null;
        String hintKeyword = null;
        boolean showSearch = false;
        //如果当前是分模块搜索结果界面
        if (topFragment instanceof ModuleSearchResultFragment) {
            ModuleSearchResultFragment moduleSearchResultFragment = (ModuleSearchResultFragment) topFragment;
            // A sub-module screen shows only its title and no search box; a plain module screen
            // shows the search box with its keyword.
            if (moduleSearchResultFragment.getSearchableModule() instanceof SubSearchableModule) {
                title = ((SubSearchableModule) moduleSearchResultFragment.getSearchableModule()).getTitle();
            } else {
                SearchResultSupportFragment searchResultSupportFragment = (SearchResultSupportFragment) topFragment;
                searchKeyword = searchResultSupportFragment.getKeyword();
                showSearch = true;
            }

        } else if (topFragment instanceof SearchResultSummaryFragment) {
            SearchResultSupportFragment searchResultSupportFragment = (SearchResultSupportFragment) topFragment;
            searchKeyword = searchResultSupportFragment.getKeyword();
            showSearch = true;
        } else if (topFragment == null || topFragment instanceof SearchHistoryFragment || topFragment instanceof SearchPortalFragment) {
            showSearch = true;
        } else {
            // Unknown screens can supply a title through ActionBarTitleProvider; otherwise the
            // title stays null.
            if (topFragment instanceof ActionBarTitleProvider) {
                ActionBarTitleProvider actionBarTitleProvider = (ActionBarTitleProvider) topFragment;
                title = actionBarTitleProvider.getTitle();
            }
        }

        // The hint follows the module scope, not the screen on top.
        if (this.currentSearchableModule != null) {
            FragmentActivity activity = getActivity();
            hintKeyword = currentSearchableModule.getHint(activity);
        }

        FragmentActivity activity = getActivity();
        // The action bar is changed only when the host activity is a SearchSupportActivity.
        if (activity instanceof SearchSupportActivity) {
            ((SearchSupportActivity) activity).updateActionBar(showSearch, searchKeyword, hintKeyword, title);
        }


    }

    /**
     * Changes only the module that the next search from the portal will use, and refreshes the
     * hint at once. A null module gives an empty hint.
     */
    void setDefaultSearchModule(SearchableModule searchableModule) {
        this.userCheckedSearchModule = searchableModule;
        String hint = "";
        if (searchableModule != null) {
            hint = searchableModule.getHint(getActivity());
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchSupportActivity) {
            ((SearchSupportActivity) activity).updateActionBar(true, null, hint, null);
        }
    }

    /**
     * 返回哪些Module参与企业内部搜索
     *
     * @return 参与搜索的Module
     */
    protected abstract List<SearchableModule> onResolveSearchableModules();

    /**
     * Subclasses return a module to make portal searches go straight to a module screen.
     */
    protected SearchableModule onResolveDefaultSearchModule() {
        return null;
    }

    @Override
    public void onClickSearchHistory(String searchText) {
        // Goes through search, so the deferral rules for a running search apply to history clicks
        // too.
        this.search(searchText);
    }

    @Override
    public void onShowMoreItemClick(SearchableModule searchableModule) {
        // Reads the keyword from searchResultSummaryFragment, so that field must already exist.
        // currentSearchableModule is set here, so later searches keep this module's scope.
        if (moduleSearchResultFragment == null) {
            moduleSearchResultFragment = new ModuleSearchResultFragment();
        }
        this.currentSearchableModule = searchableModule;
        moduleSearchResultFragment.setSearchableModule(searchableModule);
        String keyword = searchResultSummaryFragment.getKeyword();
        moduleSearchResultFragment.setKeyword(keyword);
        moduleSearchResultFragment.setBackStackManager(rceFragmentManager);
        rceFragmentManager.push(containerViewId, moduleSearchResultFragment, "moduleSearchResultFragment");
        //通知搜索开始
        onSearchStart(keyword);
        //更新当前模块搜索结果
        searchManager.searchByModule(searchableModule, keyword);
    }

    /**
     * Must be set before the view is created; init copies it into the portal.
     */
    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the container so touches do not pass through to views beneath
        // it.
        return true;
    }
}
