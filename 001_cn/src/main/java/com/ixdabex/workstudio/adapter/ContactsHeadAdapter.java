/*
 * Shows ContactsHead entries as a row of top labels. Each label's tag holds its position, and a
 * tap reports that entry's id and name to the ContactsClick listener when one is set. The last
 * entry marks the current level: it is blue, its image is hidden and it cannot be clicked, so only
 * earlier levels can be tapped.
 */
package com.ixdabex.workstudio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.internal.ContactsHead;

/**
 * 顶部标签
 */
public class ContactsHeadAdapter extends BaseRecycleAdapter<ContactsHead> implements View.OnClickListener {

    private ContactsClick contactsClick;

    public ContactsHeadAdapter(BaseRecycleItem<ContactsHead> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, ContactsHead ContactsHead, int position) {
        TextView textView = holder.itemView.findViewById(R.id.head_text);
        ImageView imageView = holder.itemView.findViewById(R.id.image1);
        textView.setOnClickListener(this);
        textView.setText(ContactsHead.getName());
        textView.setTag(position);

        // Both branches set color, image and clickability because rows are reused. With three
        // entries, positions 0 and 1 stay tappable and 2 does not.
        if (position != mData.size() - 1) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.base_text_color));
            imageView.setVisibility(View.VISIBLE);
            textView.setClickable(true);
        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.blue_2));
            imageView.setVisibility(View.GONE);
            textView.setClickable(false);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_contacts_head;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in onContentData.
        int position = (int) v.getTag();
        ContactsHead contactsHead = mData.get(position);
        if (contactsClick != null) {
            contactsClick.ItemData(this, contactsHead.getId(), contactsHead.getName());
        }
    }

    public void setContactsClick(ContactsClick contactsClick) {
        this.contactsClick = contactsClick;
    }
}
