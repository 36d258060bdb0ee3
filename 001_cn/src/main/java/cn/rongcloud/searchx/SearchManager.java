/*
 * A single shared instance routes a keyword to every registered module and collects the pages each
 * one reports through onModuleSearchComplete. It forwards those pages to one SearchListener on the
 * UI thread. A pending set records which modules still owe their first answer for the current
 * search, and when the last one reports, the all-complete callbacks follow its result. Module
 * lists and flags are guarded by the instance lock, while module calls and listener calls happen
 * outside it. setupSearch must come before search, and shutdownSearch ends the session.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.manager.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索调度：持有当前参与搜索的模块，把搜索分发给模块，并把模块上报的结果在主线程转给 SearchListener。
 * 每次 setupSearch 生成新的 attachTag，旧模块迟到的结果会被丢弃
 */
public class SearchManager {
    private static final SearchManager INSTANCE = new SearchManager();

    /**
     * 按优先级从高到低排序
     */
    static final Comparator<SearchableModule> PRIORITY_DESC = new Comparator<SearchableModule>() {
        @Override
        public int compare(SearchableModule o1, SearchableModule o2) {
            // Arguments are reversed for descending order: for o1 priority 5 and o2 priority 2
            // this compares 2 with 5, a negative result, so 5 sorts first.
            return Integer.compare(o2.getPriority(), o1.getPriority());
        }
    };

    private final List<SearchableModule> modules = new ArrayList<>();
    /**
     * Modules in the current search that have not reported yet; cleared by a cancel and by deinit.
     */
    private final Set<SearchableModule> pendingModules = new HashSet<>();
    private SearchListener searchListener;
    /**
     * Nanosecond time of the last setupSearch, stamped onto each module so current results can be
     * told from stale ones.
     */
    private long attachTag;
    /**
     * Search word of a cancelled search; results carrying that same keyword are dropped until the
     * next search or setup clears it.
     */
    private String cancelledKeyword;

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    private SearchManager() {
    }

    public void setupSearch(Context context, SearchableModule module) {
        List<SearchableModule> list = new ArrayList<>();
        list.add(module);
        setupSearch(context, list);
    }

    /**
     * 替换参与搜索的模块；旧模块先被注销
     */
    public synchronized void setupSearch(Context context, List<SearchableModule> searchableModules) {
        // Old modules are deinitialised and removed before the new ones are added, so the two
        // never share the list.
        deInitModules();
        attachTag = System.nanoTime();
        cancelledKeyword = null;
        if (searchableModules != null) {
            for (SearchableModule module : searchableModules) {
                module.onInit(this, context);
                // The stamp is set after onInit, so a module still has its old tag during onInit.
                module.setAttachTag(attachTag);
                modules.add(module);
            }
        }
    }

    public long getAttachTag() {
        return attachTag;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 在所有模块中搜索
     */
    public void search(String keyword) {
        // History is written first, on the caller's thread, even when no module is registered.
        SearchHistoryFragment.addHistory(keyword);
        List<SearchableModule> targets;
        synchronized (this) {
            cancelledKeyword = null;
            pendingModules.clear();
            pendingModules.addAll(modules);
            // A copy is walked outside the lock, so module searches and any results they report at
            // once run without holding it, and a setupSearch during the loop cannot change the
            // list.
            targets = new ArrayList<>(modules);
        }
        for (SearchableModule module : targets) {
            // Offsets are reset before each new keyword so paging modules start again from their
            // first page.
            module.resetOffset();
            module.search(keyword);
        }
    }

    /**
     * 只在指定模块中搜索
     */
    public void searchByModule(SearchableModule module, String keyword) {
        SearchHistoryFragment.addHistory(keyword);
        synchronized (this) {
            cancelledKeyword = null;
            pendingModules.clear();
            // Only this module is pending, so its first report alone triggers the all-complete
            // callbacks.
            pendingModules.add(module);
        }
        module.resetOffset();
        module.search(keyword);
    }

    /**
     * 模块上报一次搜索结果（含分页加载的后续页）
     */
    public void onModuleSearchComplete(final SearchableModule module, final String keyword, final List<?> result) {
        final boolean allComplete;
        synchronized (this) {
            // A result is dropped only when its module carries another tag and is also absent from
            // the list; a sub-search module stamped by startSubSearch passes without being listed.
            if (module.getAttachTag() != attachTag && !modules.contains(module)) {
                return;
            }
            // Drops late results for the cancelled keyword, while a result for a different keyword
            // still passes.
            if (cancelledKeyword != null && TextUtils.equals(cancelledKeyword, keyword)) {
                return;
            }
            // True only for the report that empties the set; a later page from the same module, or
            // any report after cancel cleared the set, removes nothing and gives false.
            allComplete = pendingModules.remove(module) && pendingModules.isEmpty();
        }
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so a shutdown between the null check and the calls cannot
                // cause a call on null.
                SearchListener listener = searchListener;
                if (listener == null) {
                    return;
                }
                listener.onModuleSearchComplete(module, keyword, result);
                if (allComplete) {
                    listener.onAllModulesSearchComplete(keyword);
                    listener.onSearchComplete(keyword);
                }
            }
        });
    }

    /**
     * 从某个模块的结果进入子搜索
     */
    public void startSubSearch(final SearchableModule fromModule, final SearchableModule subModule, final String keyword) {
        // Without the current tag, results from this module, which is not in the list, would be
        // dropped.
        subModule.setAttachTag(attachTag);
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) {
                    searchListener.onStartSubSearch(fromModule, subModule, keyword);
                }
            }
        });
    }

    /**
     * 按优先级从高到低取前 count 个模块
     */
    public synchronized List<SearchableModule> getTopPriorityModules(int count) {
        List<SearchableModule> sorted = new ArrayList<>(modules);
        Collections.sort(sorted, PRIORITY_DESC);
        // Copied out of subList so callers get a list independent of the sorted one; a count above
        // the module count returns every module.
        return new ArrayList<>(sorted.subList(0, Math.min(count, sorted.size())));
    }

    /**
     * 取消进行中的搜索，其后到达的同关键字结果被丢弃
     */
    public void cancelSearch() {
        List<SearchableModule> targets;
        synchronized (this) {
            targets = new ArrayList<>(pendingModules);
            for (SearchableModule module : targets) {
                // Each pending module overwrites the field, so with several pending the last one
                // iterated wins, and with none pending it keeps its previous value.
                cancelledKeyword = module.getSearchWord();
            }
            // Once cleared, no later report can complete the cancelled search.
            pendingModules.clear();
        }
        for (SearchableModule module : targets) {
            // Modules are told to cancel outside the lock, after the pending state is already
            // cleared.
            module.cancelSearch();
        }
    }

    /**
     * 结束搜索：取消搜索、注销模块并移除监听
     */
    public void shutdownSearch() {
        // Cancel runs first so pending modules stop before they are deinitialised.
        cancelSearch();
        synchronized (this) {
            deInitModules();
        }
        // Results already posted to the UI thread then find no listener and are ignored.
        searchListener = null;
    }

    private void deInitModules() {
        for (SearchableModule module : modules) {
            module.onDeInit();
        }
        modules.clear();
        // Clearing the pending set here means a removed module can never complete a later search's
        // set.
        pendingModules.clear();
    }
}
