/*
 * Base holder for organization rows; the adapter's onBindViewHolder calls update to fill the row
 * from an item of type T.
 */
package cn.rongcloud.contactx.common.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通讯录列表条目，update 绑定条目数据
 */
public abstract class BaseItemViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(T t);
}
