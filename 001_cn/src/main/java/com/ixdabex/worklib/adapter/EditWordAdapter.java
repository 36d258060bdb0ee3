/*
 * Shows word items as rows with a round icon and a name. In edit mode a right-side icon appears,
 * and tapping a row reports its item to AdapterClick with type2. Edit mode needs both
 * setAddItem(true) and a handler from setItemOnClick.
 */
package com.ixdabex.worklib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.utils.GlideUtils;

import java.util.List;

public class EditWordAdapter extends BaseAdapter<WordAllItem> {

    AdapterClick click;


    public EditWordAdapter(Context context) {
        super(context);
    }


    /**
     * Returns the backing list itself, so changes made through it show after notifyDataSetChanged.
     */
    public List<WordAllItem> getList() {
        return mList;
    }


    private boolean isImageAddView = false;

    @Override
    protected View newView(Context context, int position, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.rce_adapter_newoa, viewGroup, false);
    }

    @Override
    protected void bindView(View view, int position, WordAllItem wordAllItem) {
        // A null item falls back to the list entry at position.
        if (wordAllItem == null) {
            wordAllItem = mList.get(position);
        }
        ImageView iconImageView = view.findViewById(R.id.imageView);
        ImageView rightImage = view.findViewById(R.id.image_add);
        LinearLayout linearLayout = view.findViewById(R.id.item_linear);
        TextView textView = view.findViewById(R.id.text);
        GlideUtils.loadRoundCircleImage(iconImageView.getContext(), wordAllItem.getIconUrl(), iconImageView, 80f);
        textView.setText(wordAllItem.getName());
        if (click != null && isImageAddView) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.word_edit_sub);
            // The listener is set on every bind, replacing any earlier one on a recycled row.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again at tap time, and the item is fetched from mList then
                    // rather than taken from the bind.
                    if (isImageAddView) {
                        click.item(AdapterClick.type2, mList.get(position), position);
                    }
                }
            });
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

    public boolean isImageAddView() {
        return isImageAddView;
    }

    /**
     * Rebinds all rows so the icon and listener follow the new mode.
     */
    public void setAddItem(boolean addItem) {
        isImageAddView = addItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemOnClick(AdapterClick click) {
        this.click = click;
    }
}
