/*
 * Wraps an item view as a RecyclerView holder and adds nothing else.
 */
package com.ixdabex.worklib.base.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder  extends RecyclerView.ViewHolder{
    public BaseViewHolder( View itemView) {
        super(itemView);


    }
}
