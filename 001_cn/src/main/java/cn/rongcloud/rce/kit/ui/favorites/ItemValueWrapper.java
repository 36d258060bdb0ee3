/*
 * Holds a favorites search result together with the SearchableModule it came from, as two public
 * fields set by the constructor.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import cn.rongcloud.searchx.SearchableModule;

/**
 * 为了区分搜索引擎添加的领域变量
 */
public class ItemValueWrapper {
    public SearchableModule module;
    public UIFavoritesInfo resultItem;

    public ItemValueWrapper(SearchableModule module, UIFavoritesInfo resultItem) {
        this.module = module;
        this.resultItem = resultItem;
    }
}
