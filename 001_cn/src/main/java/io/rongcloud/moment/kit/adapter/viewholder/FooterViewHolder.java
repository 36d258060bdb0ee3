/*
 * Wraps a row view without any binding, so the row shows its layout as inflated.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
