/*
 * Wraps a row view and binds no data to it, so the row shows only what its layout defines.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyFeedViewHolder extends RecyclerView.ViewHolder {

    public EmptyFeedViewHolder(View itemView) {
        super(itemView);
    }

}
