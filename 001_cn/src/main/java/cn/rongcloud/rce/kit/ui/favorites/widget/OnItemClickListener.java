/*
 * Click callback carrying the clicked view and a position.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.view.View;

/**
 * 列表项点击，position 为数据中的位置
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
