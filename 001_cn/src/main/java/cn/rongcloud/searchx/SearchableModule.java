/*
 * Describes one category of search. onInit gives the module its SearchManager, search reports back
 * through it, and cancelSearch and onDeInit end the work. For display, the type from
 * getItemViewType is passed to onCreateViewHolder, then each item is bound and the click hooks
 * apply. getPageOffset, changeOffset and resetOffset track paging for modules that load in pages.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 一类可搜索的内容：执行搜索、提供结果条目的视图与点击处理。
 * 搜索完成后模块调用 SearchManager.onModuleSearchComplete 上报结果
 */
public interface SearchableModule<T> {

    void onInit(SearchManager manager, Context context);

    void onDeInit();

    void search(String keyword);

    void cancelSearch();

    /**
     * 数值越大越靠前
     */
    int getPriority();

    String getHint(Context context);

    String getCategoryName(Context context);

    long getAttachTag();

    void setAttachTag(long attachTag);

    /**
     * @param position 0 为普通条目，1 为列表尾
     * @return 视图类型，通常为布局 id
     */
    int getItemViewType(T item, int position);

    /**
     * viewType is a value this module returned from getItemViewType. The summary page passes null
     * for items.
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, List<T> items);

    void onBindViewHolder(RecyclerView.ViewHolder holder, T item, boolean flag);

    boolean enableItemClick(T item);

    boolean enableItemLongClick(T item);

    void onItemClick(Context context, BackStackManager backStackManager, T item);

    void onItemLongClick(Context context, T item);

    int getItemCount(List<T> items);

    int getTotalSearchResultCount(List<T> items);

    String getSearchWord();

    int getPageOffset();

    /**
     * SimpleSearchModule advances the offset by its page size here.
     */
    void changeOffset();

    void resetOffset();
}
