/*
 * Base for contact list rows: it looks up the shared portrait and title views once per inflated
 * row and routes taps on the whole row to the subclass's onClick.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;

public abstract class ContactBaseItemViewHolder<T> extends BaseItemViewHolder<T> implements View.OnClickListener {
    protected ImageView portraitImageView;
    protected TextView titleTextView;

    public ContactBaseItemViewHolder(View itemView) {
        super(itemView);
        portraitImageView = itemView.findViewById(R.id.rce_portrait);
        titleTextView = itemView.findViewById(R.id.rce_title);
        // Registering the listener also makes the row clickable, which subclasses may turn off
        // afterwards.
        itemView.setOnClickListener(this);
    }

}
