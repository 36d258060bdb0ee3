/*
 * Holds a row view for HistoryMsgData items. bind receives the data but changes nothing, so the
 * row shows its layout as inflated.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.lib.model.HistoryMsgData;

public class HistoryMsgMoreViewHolder extends RecyclerView.ViewHolder {

    public HistoryMsgMoreViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(HistoryMsgData historyMsgData) {

    }
}
