// Stand-in for the IM UI kit's item view provider contract.
package io.rong.imkit.widget.adapter;

import android.view.ViewGroup;

import java.util.List;

public interface IViewProvider<T> {
    boolean isItemViewType(T item);

    ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(ViewHolder holder, T t, int position, List<T> list, IViewProviderListener<T> listener);
}
