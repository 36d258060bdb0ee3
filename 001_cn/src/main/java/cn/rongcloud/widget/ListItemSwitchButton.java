/*
 * Settings row that inflates a title and a SwitchButton into itself and reads the title from the
 * lisb_title XML attribute. Checked-state changes and immediate updates are forwarded to the
 * switch.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.R;

/**
 * 列表项：左侧标题、右侧开关
 */
public class ListItemSwitchButton extends LinearLayout {
    private final TextView titleView;
    private final SwitchButton switchButton;

    public ListItemSwitchButton(Context context) {
        this(context, null);
    }

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zz_common_list_item_switch, this, true);
        titleView = findViewById(R.id.zz_common_item_title);
        switchButton = findViewById(R.id.zz_common_item_switch);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemSwitchButton);
            // A missing lisb_title gives null, which leaves the title empty.
            titleView.setText(a.getText(R.styleable.ListItemSwitchButton_lisb_title));
            a.recycle();
        }
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // The switch keeps one checked-change listener, so a later call replaces the earlier one.
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediately(boolean checked) {
        switchButton.setCheckedImmediately(checked);
    }
}
