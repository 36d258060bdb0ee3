/*
 * Builds a labelled switch row in code: a TextView pinned to the start edge and a SwitchCompat
 * pinned to the end, both centred vertically. The label text and the starting checked state come
 * from the mt_itemText and mt_checked XML attributes. After construction only the switch can be
 * reached, through the checked accessors and the two listener setters.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.rongcloud.sealmeetingkit.R;

/**
 * Settings row: a label on the left and a switch on the right.
 */
public class ListItemSwitchButton extends RelativeLayout {
    private final SwitchCompat switchButton;

    public ListItemSwitchButton(Context context) {
        this(context, null);
    }

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_VERTICAL);
        labelParams.addRule(ALIGN_PARENT_START);
        addView(label, labelParams);
        switchButton = new SwitchCompat(context);
        LayoutParams switchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchParams.addRule(CENTER_VERTICAL);
        switchParams.addRule(ALIGN_PARENT_END);
        addView(switchButton, switchParams);
        // Read after both children exist, so the values go straight onto them; with no attributes
        // the label is empty and the switch starts unchecked, because false is the default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemSwitchButton);
        label.setText(a.getString(R.styleable.ListItemSwitchButton_mt_itemText));
        switchButton.setChecked(a.getBoolean(R.styleable.ListItemSwitchButton_mt_checked, false));
        // Recycling returns the TypedArray to the shared pool, so it must not be read after this.
        a.recycle();
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        // Setting the state in code also fires the changed listener when the state actually
        // changes, so a listener set before the first setChecked will see that call too.
        switchButton.setChecked(checked);
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setSwitchButtonClickListener(View.OnClickListener listener) {
        // Runs only on taps, after the switch has already toggled; setChecked calls in code do not
        // reach it.
        switchButton.setOnClickListener(listener);
    }
}
