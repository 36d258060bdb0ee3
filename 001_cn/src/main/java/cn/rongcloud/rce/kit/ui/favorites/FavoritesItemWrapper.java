/*
 * Pairs a favorites item with an int view type, so a list adapter can pick a row layout for each
 * entry. Both fields have setters, so a row can change its type or content in place.
 */
package cn.rongcloud.rce.kit.ui.favorites;

public class FavoritesItemWrapper {
    private int viewType;
    private UIFavoritesInfo itemValue;

    public FavoritesItemWrapper(int viewType, UIFavoritesInfo value) {
        this.viewType = viewType;
        this.itemValue = value;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public UIFavoritesInfo getItemValue() {
        return itemValue;
    }

    public void setItemValue(UIFavoritesInfo itemValue) {
        this.itemValue = itemValue;
    }
}
