/*
 * Holds a row view and binds no data to it. Its own itemView field points at the same view as the
 * ViewHolder base field.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DeletedViewHolder extends RecyclerView.ViewHolder {

    View itemView;

    public DeletedViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }
}
