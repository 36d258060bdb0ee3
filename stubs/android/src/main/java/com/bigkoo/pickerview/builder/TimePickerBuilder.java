// Stand-in for the picker library's time picker builder.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private OnTimeSelectChangeListener changeListener;
    private boolean[] type = {true, true, true, false, false, false};
    private boolean isDialog;
    private View.OnClickListener cancelListener;
    private int itemVisibleCount;
    private float lineSpacingMultiplier = 1.6f;
    private boolean alphaGradient;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are picked. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Rows the wheels are tall (with the line spacing below). */
    public TimePickerBuilder setItemVisibleCount(int count) {
        itemVisibleCount = count;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        return this;
    }

    /** Whether rows fade towards the wheels' edges. */
    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        return this;
    }

    public TimePickerView build() {
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()) * lineSpacingMultiplier;
        int height = itemVisibleCount > 0 ? Math.round(itemVisibleCount * row) : 0;
        // Unlike the library, where row count and line spacing set how many rows its wheel shows,
        // here they only size the wheel height: one 18 sp row times the multiplier, so 7 rows at
        // 1.6 give about 202 sp, and 0 keeps the NumberPicker height.
        return new TimePickerView(context, listener, changeListener, type, isDialog, cancelListener, height, alphaGradient);
    }
}
