/*
 * Long-click callback carrying the pressed view and a position.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.view.View;

/**
 * 列表项长按，position 为数据中的位置
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
