/*
 * Base module that keeps the SearchManager, Context and attach tag from onInit, along with the
 * search word, total count and paging offset that subclasses use. View creation inflates the
 * viewType as a layout id and hands the view to the subclass's abstract onCreateViewHolder. By
 * default the hint is the category name, the priority is 0, clicks are enabled, long-clicks are
 * disabled, and cancel and de-init do nothing.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.SearchableModule;

import java.util.List;

/**
 * 搜索模块的基础实现：视图类型即布局 id，由此布局创建条目视图；分页参数与点击回调由子类使用
 */
public abstract class SimpleSearchModule<T> implements SearchableModule<T> {
    protected SearchManager searchManager;
    protected Context context;
    /**
     * changeOffset adds pageSize: 0, then 20, then 40; resetOffset returns it to 0.
     */
    protected int pageSize = 20;
    protected int pageOffset = 0;
    protected String searchKeyWord;
    /**
     * Set by subclasses when a search finishes.
     */
    protected int totalSearchResultCount;
    protected OnSearchResultItemClickListener<T> onSearchResultItemClickListener;
    /**
     * Copied from the manager in onInit, and can be overwritten later with setAttachTag.
     */
    private long attachTag;

    @Override
    public void onInit(SearchManager manager, Context context) {
        this.searchManager = manager;
        this.context = context;
        this.attachTag = manager.getAttachTag();
    }

    @Override
    public void onDeInit() {
    }

    @Override
    public void cancelSearch() {
    }

    @Override
    public int getPriority() {
        // The lowest rank unless a subclass overrides it.
        return 0;
    }

    @Override
    public String getHint(Context context) {
        return getCategoryName(context);
    }

    @Override
    public long getAttachTag() {
        return attachTag;
    }

    @Override
    public void setAttachTag(long attachTag) {
        this.attachTag = attachTag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, List<T> items) {
        // The viewType must be a layout id, since it is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // A raw List cast fits the items into the abstract overload's List<String> parameter.
        return onCreateViewHolder(view, viewType, (List) items);
    }

    /**
     * @param view     由 viewType 对应布局创建的条目视图
     * @param viewType 布局 id
     * @param list     当前结果列表
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List<String> list);

    @Override
    public boolean enableItemClick(T item) {
        // Clicks are enabled by default, so the summary page attaches click listeners for every
        // item.
        return true;
    }

    @Override
    public boolean enableItemLongClick(T item) {
        return false;
    }

    @Override
    public void onItemLongClick(Context context, T item) {
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void changeOffset() {
        pageOffset += pageSize;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener<T> listener) {
        this.onSearchResultItemClickListener = listener;
    }
}
