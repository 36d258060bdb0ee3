/*
 * Base for list-style adapters backed by mList. getView reuses convertView when one is given,
 * otherwise it asks the subclass's newView, and in both cases it calls bindView with that
 * position's item. getCount and getItemId are still abstract, so concrete subclasses must supply
 * them.
 */
package com.ixdabex.worklib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：newView 创建条目视图，bindView 绑定数据
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract View newView(Context context, int position, ViewGroup viewGroup);

    protected abstract void bindView(View view, int position, T t);

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is rebound on every call, so data left from its previous position gets
        // overwritten.
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }
}
