/*
 * Shows a list of strings and, when color mode is on, highlights one selected row with white text
 * on a highlighted background while the other rows get the plain style. Tapping a row records it
 * as the selection, redraws every row and then reports the position to an optional CurrentPosition
 * listener.
 */
package com.ixdabex.workstudio.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;

public class StringAdapter extends BaseRecycleAdapter<String> implements View.OnClickListener {
    public StringAdapter(BaseRecycleItem<String> recycleItem) {
        super(recycleItem);
    }

    private boolean isColor;
    /**
     * Index of the selected row; starting at 0 means the first row is highlighted before any tap.
     */
    private int current_item = 0;

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, String data, int position) {
        TextView text = baseViewHolder.itemView.findViewById(R.id.text2);
        text.setOnClickListener(this);
        text.setText(data);
        text.setTag(position);
        if (isColor) {
            isColor(text, position);
        }
    }


    /**
     * This only affects later binds, so call it before the list is shown or refresh the list
     * afterwards.
     */
    public void setColor(boolean isColor) {
        this.isColor = isColor;
    }

    public void isColor(TextView textView, int position) {
        if (position == current_item) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.skin_home_news_item_bg);
        } else {
            textView.setBackgroundResource(R.drawable.skin_home_news_item_white_bg);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.skin_home_news_item_text));

        }
    }


    @Override
    protected int getLayout() {
        return R.layout.adapter_string;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        current_item = position;
        // A full refresh is needed because both the previously selected row and the newly selected
        // row must be rebound to swap their styles.
        notifyDataSetChanged();
        if (currentPosition != null) {
            currentPosition.onResultPosition(position);

        }
    }

    CurrentPosition currentPosition;

    public void setListener(CurrentPosition currentPosition) {
        this.currentPosition = currentPosition;
    }

    public interface CurrentPosition {
        void onResultPosition(int position);
    }


}
