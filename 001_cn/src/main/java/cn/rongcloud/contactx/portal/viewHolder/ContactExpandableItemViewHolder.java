/*
 * Adds an arrow indicator and an expanded flag to contact rows; rows built without an indicator
 * stay on screen but ignore taps.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.contact.R;

public abstract class ContactExpandableItemViewHolder<T> extends ContactBaseItemViewHolder<T> {
    protected ImageView indicator;
    protected boolean isExpanded;

    public ContactExpandableItemViewHolder(View itemView, boolean hasIndicator) {
        super(itemView);
        indicator = itemView.findViewById(R.id.img_right_arrow);
        if (!hasIndicator) {
            indicator.setVisibility(View.GONE);
            // This has to follow super(), because setting the click listener there makes the view
            // clickable again.
            itemView.setClickable(false);
        }
    }

    /**
     * Left empty because expandable rows are bound through the overloads that also take the
     * expanded state.
     */
    @Override
    public void update(T t) {

    }

    public void update(T companyInfo, boolean isExpanded) {
        this.isExpanded = isExpanded;
        if (isExpanded) {
            // rotation sets an absolute angle, so rebinding with the same state animates to the
            // same place: expanded points to -90 degrees and collapsed to 90, over one second.
            indicator.animate().setDuration(1000).rotation(-90f).start();
        } else {
            indicator.animate().setDuration(1000).rotation(90f).start();
        }
    }

    public void update(T companyInfo, boolean isExpanded, boolean hasIndicator){
        this.isExpanded = isExpanded;
        if (isExpanded) {
            indicator.animate().setDuration(1000).rotation(-90f).start();
        } else {
            indicator.animate().setDuration(1000).rotation(90f).start();
        }
        // Visibility and clickability are set both ways on each bind, because a recycled holder
        // may still carry the other setting from its previous row.
        if (!hasIndicator) {
            indicator.setVisibility(View.GONE);
            itemView.setClickable(false);
        } else {
            indicator.setVisibility(View.VISIBLE);
            itemView.setClickable(true);
        }
    }
}
