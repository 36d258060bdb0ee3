/*
 * Hands over the module itself, which SearchManager.searchByModule takes in order to search that
 * one category alone.
 */
package cn.rongcloud.searchx;

/**
 * 汇总结果页点击某分类的“查看更多”
 */
public interface OnShowMoreItemClickListener {
    void onShowMoreItemClick(SearchableModule searchableModule);
}
