/*
 * Final pairing of a row's view type with its data, so an adapter can return getViewType from
 * getItemViewType and bind getData.
 */
package cn.rongcloud.contactx.common.viewHolder;

/**
 * 列表条目：视图类型（布局 id）与数据
 */
public class ItemWrapper<T> {
    private final int viewType;
    private final T data;

    public ItemWrapper(int viewType, T data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public T getData() {
        return data;
    }
}
