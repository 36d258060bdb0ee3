/*
 * Header row for the starred contacts group; it expands and collapses through the shared indicator
 * logic and on a tap asks its listener for the opposite of its current state.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contactx.portal.OnStarContactCategoryItemClickListener;

public class StarContactCategoryItemViewHolder extends ContactExpandableItemViewHolder<String>{

    private OnStarContactCategoryItemClickListener listener;

    public StarContactCategoryItemViewHolder(View itemView, boolean hasIndicator) {
        super(itemView, hasIndicator);
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Delegates unchanged: this class does not show the string and applies only the expanded state
     * and indicator settings.
     */
    @Override
    public void update(String s, boolean isExpanded, boolean hasIndicator){
        super.update(s, isExpanded,hasIndicator);
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
           listener.onStarContactCategoryItemClick(!isExpanded);
        }
    }
}
