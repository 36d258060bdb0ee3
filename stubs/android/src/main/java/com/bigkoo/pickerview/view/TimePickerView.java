// Stand-in for the picker library's time picker: one wheel for each shown field of year, month, day, hour,
// minute and second, starting at the current time.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int MIN_YEAR = 1900, MAX_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar time = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    /** type says which of year, month, day, hour, minute, second get a wheel; the others keep their value. */
    public TimePickerView(Context context, OnTimeSelectListener listener, OnTimeSelectChangeListener changeListener, boolean[] type,
                          boolean isDialog, View.OnClickListener cancelListener, int wheelHeight, boolean alphaGradient) {
        super(context, isDialog, cancelListener, wheelHeight, alphaGradient);
        this.listener = listener;
        this.changeListener = changeListener;
        time.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && i < type.length && !type[i]) {
                if (i >= 3) time.set(FIELDS[i], 0);
                continue;
            }
            final int field = FIELDS[i];
            pickers[i] = addWheel();
            pickers[i].setOnValueChangedListener((p, oldVal, newVal) -> {
                time.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                refresh();
                if (this.changeListener != null) this.changeListener.onTimeSelectChanged(time.getTime());
            });
        }
        refresh();
    }

    /** Bounds and values of the wheels for the time held (the day wheel follows the month's length). */
    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker p = pickers[i];
            if (p == null) continue;
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? MIN_YEAR : field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0;
            int max = field == Calendar.YEAR ? MAX_YEAR : field == Calendar.MONTH ? 12 : field == Calendar.DAY_OF_MONTH
                    ? time.getActualMaximum(Calendar.DAY_OF_MONTH) : time.getActualMaximum(field);
            p.setMinValue(min);
            p.setMaxValue(max);
            p.setValue(field == Calendar.MONTH ? time.get(field) + 1 : time.get(field));
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) listener.onTimeSelect(time.getTime(), v);
    }
}
