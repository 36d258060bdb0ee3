/*
 * The portal passes null here when a selected category is tapped again.
 */
package cn.rongcloud.searchx.common;

import cn.rongcloud.searchx.SearchableModule;

/**
 * 在搜索入口选择了某个分类模块
 */
public interface OnSearchModuleSelectListener {
    void onSearchModuleSelect(SearchableModule searchableModule);
}
