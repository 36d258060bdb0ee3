/*
 * Extends the platform number picker so that the centred selected value and the values drawn on
 * the wheel can be styled separately. The selected value is the first EditText child, which is
 * found by scanning the children on every call. Setters that touch it do nothing when there is no
 * such child. The wheel-wide size and color setters act only on API 29 and above. They save the
 * EditText's current size or color, apply the new value to the whole picker, and then put the
 * saved value back so the selected item keeps its own style.
 */
package cn.rongcloud.rce.kit.ui.widget.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

/**
 * 滚轮选择器：在系统 NumberPicker 上加上选中项与其它项分别设置字号、颜色，分隔线颜色和边缘渐隐开关。
 * 选中项即中间的输入框，其它项由滚轮绘制
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Blocking descendant focus keeps the inner EditText from receiving focus, so the shown
        // value cannot be edited by typing into it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Returns the first EditText among the direct children, or null if there is none.
     */
    private EditText selectedText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public void setSelectedTextSize(@DimenRes int dimenRes) {
        EditText text = selectedText();
        if (text != null) {
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
        }
    }

    public void setSelectedTextColorResource(@ColorRes int colorRes) {
        EditText text = selectedText();
        if (text != null) {
            text.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public void setTextSize(@DimenRes int dimenRes) {
        if (Build.VERSION.SDK_INT >= 29) {
            // -1 marks "no EditText", so the restore step below is skipped in that case.
            float selected = selectedText() != null ? selectedText().getTextSize() : -1;
            setTextSize(getResources().getDimension(dimenRes));
            if (selected > 0) {
                // Without this restore, the selected item would take the wheel's new size too.
                selectedText().setTextSize(TypedValue.COMPLEX_UNIT_PX, selected);
            }
        }
    }

    public void setTextColorResource(@ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= 29) {
            // The 0 fallback is never written back, because the restore below runs only when the
            // EditText exists, and then the saved value is its real color.
            int selected = selectedText() != null ? selectedText().getCurrentTextColor() : 0;
            setTextColor(ContextCompat.getColor(getContext(), colorRes));
            if (selectedText() != null) {
                selectedText().setTextColor(selected);
            }
        }
    }

    /**
     * 系统选择器的分隔线只能设高度：透明即不画分隔线
     */
    public void setDividerColor(int color) {
        // Only a color whose alpha is 0 has an effect, and it hides the divider by giving it zero
        // height. For example, 0x00FFFFFF removes the divider, while any opaque color leaves it
        // unchanged. Below API 29 nothing happens.
        if (Build.VERSION.SDK_INT >= 29 && Color.alpha(color) == 0) {
            setSelectionDividerHeight(0);
        }
    }

    public void setFadingEdgeEnabled(boolean enabled) {
        // Turns the vertical fading edge on or off for the whole picker.
        setVerticalFadingEdgeEnabled(enabled);
    }
}
