/*
 * Settings row that inflates a title, a detail text and an arrow into itself. It fills them from
 * the lit_title, lit_detail and lit_show_arrow XML attributes and lets code change them later. The
 * detail can be text or a trailing picture.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.R;

/**
 * 列表项：左侧标题、右侧详情和箭头
 */
public class ListItemTextView extends LinearLayout {
    private final TextView titleView;
    private final TextView detailView;
    private final ImageView arrowView;

    public ListItemTextView(Context context) {
        this(context, null);
    }

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zz_common_list_item_text, this, true);
        titleView = findViewById(R.id.zz_common_item_title);
        detailView = findViewById(R.id.zz_common_item_detail);
        arrowView = findViewById(R.id.zz_common_item_arrow);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemTextView);
            titleView.setText(a.getText(R.styleable.ListItemTextView_lit_title));
            detailView.setText(a.getText(R.styleable.ListItemTextView_lit_detail));
            // The arrow shows by default when lit_show_arrow is missing. When built in code, attrs
            // is null and the layout's own visibility stays.
            arrowView.setVisibility(a.getBoolean(R.styleable.ListItemTextView_lit_show_arrow, true) ? VISIBLE : GONE);
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    /** Shows a picture (e.g. the QR code icon) as the detail. */
    public void setDetail(int drawableId) {
        // The text is cleared so only the drawable to the right of the detail view shows.
        // setDetail(String) does not remove that drawable, so text and picture can then both
        // appear.
        detailView.setText("");
        detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    public String getDetail() {
        // Returns an empty string, not null, when the detail shows only a picture.
        return detailView.getText().toString();
    }

    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }
}
