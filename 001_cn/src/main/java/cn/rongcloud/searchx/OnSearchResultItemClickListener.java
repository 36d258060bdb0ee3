/*
 * Generic callback for a tap on a single search result row, carrying that row's item.
 */
package cn.rongcloud.searchx;

public interface OnSearchResultItemClickListener<T> {
    void onResultItemClick(T item);
}
