/*
 * Callbacks through which SearchManager reports progress. For every accepted page it calls
 * onModuleSearchComplete, and when the last pending module reports it then calls
 * onAllModulesSearchComplete and onSearchComplete, in that order, on the UI thread.
 */
package cn.rongcloud.searchx;

import java.util.List;

/**
 * 搜索过程回调
 */
public interface SearchListener {
    void onSearchStart(String keyword);

    void onResetSearch();

    void onModuleSearchComplete(SearchableModule module, String keyword, List<?> result);

    void onStartSubSearch(SearchableModule fromModule, SearchableModule subModule, String keyword);

    void onAllModulesSearchComplete(String keyword);

    void onModuleSearchResultUpdate(SearchableModule module);

    void onModuleSearchResultRemoved(SearchableModule module, Object item);

    void onSearchComplete(String keyword);
}
