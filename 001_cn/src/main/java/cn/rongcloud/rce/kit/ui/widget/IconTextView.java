/*
 * Text view for clickable settings rows. It always shows a right-arrow icon on the end side and
 * vertically centers its text unless another gravity was set.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;

/**
 * 设置页里可点击的一行文字，右侧带进入箭头
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // TOP|START is TextView's default gravity, so only rows without their own gravity get
        // vertical centering.
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        }
        // A relative end drawable puts the arrow on the left in right-to-left layouts. All four
        // compound drawables are replaced, including any set in XML.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.zz_rcekit_ic_arrow_right), null);
        setClickable(true);
    }
}
