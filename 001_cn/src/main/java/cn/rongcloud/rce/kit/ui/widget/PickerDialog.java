/*
 * Shows a single-choice wheel of strings with a title and two buttons, and reports the chosen list
 * index to a button listener. PickerDialogBuilder gathers the title, button texts, list and start
 * index and passes them to the private constructor. The views are built only in onCreate, when the
 * dialog is first shown. Listeners are read at click time, so they can be set before or after
 * show.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.widget.numberpicker.NumberPicker;

import java.util.List;

public class PickerDialog extends AlertDialog {
    private NumberPicker picker;
    private String title;
    private String positiveText;
    private String negativeText;
    /**
     * Must be set before show: onCreate reads its size, so a null list throws there.
     */
    private List<String> list;
    /**
     * Starting wheel position as a list index; it is 0 unless the builder sets it.
     */
    private int selectedIndex;
    private OnButtonClickListener positiveListener;
    private OnButtonClickListener negativeListener;

    /**
     * Every setter returns the builder for chaining; fields left unset stay null or 0 when build
     * passes them on.
     */
    public static class PickerDialogBuilder {
        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private List<String> list;
        private int selectedIndex;

        public PickerDialogBuilder(Context context) {
            this.context = context;
        }

        public PickerDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PickerDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public PickerDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public PickerDialogBuilder setList(List<String> list) {
            this.list = list;
            return this;
        }

        public PickerDialogBuilder setSelectedIndex(int index) {
            this.selectedIndex = index;
            return this;
        }

        public PickerDialog build() {
            return new PickerDialog(context, title, positiveText, negativeText, list, selectedIndex);
        }
    }

    private PickerDialog(Context context, String title, String positiveText, String negativeText, List<String> list, int selectedIndex) {
        super(context);
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.list = list;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The window width comes from a dimension resource in pixels, while the height wraps the
        // content.
        getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_300), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.rce_picker_dialog);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvPositive = findViewById(R.id.tv_positive);
        TextView tvNegative = findViewById(R.id.tv_negative);
        picker = findViewById(R.id.picker);
        picker.setMinValue(0);
        // The range runs from 0 to the last index with the strings as labels, so the picker value
        // equals the list index; for a list of three items the values are 0, 1 and 2.
        picker.setMaxValue(list.size() - 1);
        picker.setDisplayedValues(list.toArray(new String[]{}));
        picker.setValue(selectedIndex);
        picker.setSelectedTextSize(R.dimen.rce_text_size_18);
        picker.setSelectedTextColorResource(R.color.color_primary);
        picker.setTextSize(R.dimen.rce_text_size_15);
        picker.setTextColorResource(R.color.rce_conference_avatar_stroke);
        picker.setDividerColor(Color.TRANSPARENT);
        // Wrapping is off, so scrolling stops at the first and last item instead of cycling.
        picker.setWrapSelectorWheel(false);
        picker.setFadingEdgeEnabled(false);
        tvTitle.setText(title);
        tvPositive.setText(positiveText);
        tvNegative.setText(negativeText);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    // The current index goes to the listener before the dialog is dismissed; with
                    // no listener the tap only dismisses.
                    positiveListener.onClick(picker.getValue());
                }
                dismiss();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(picker.getValue());
                }
                dismiss();
            }
        });
    }

    public void setPositiveClickListener(OnButtonClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeClickListener(OnButtonClickListener listener) {
        negativeListener = listener;
    }

    /**
     * Callback shared by both buttons; position is the list index on the wheel at the moment of
     * the tap.
     */
    public interface OnButtonClickListener {
        void onClick(int position);
    }
}
