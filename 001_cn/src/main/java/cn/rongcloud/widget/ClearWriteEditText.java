/*
 * Input row that puts an EditText and a 20dp clear icon side by side, both built in code. The
 * constructor copies a fixed set of standard text attributes from XML onto the EditText. It then
 * adds a text watcher and a focus listener that both call updateClearView, so the icon follows
 * focus and content. Focus changes and clear clicks go out to lists of listeners held here,
 * because the inner EditText keeps only one focus listener.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带清除按钮的输入框：有内容且获得焦点时显示清除按钮，点击后清空并通知 OnTextClearListener
 */
public class ClearWriteEditText extends LinearLayout {
    /** Sorted by attribute id, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.textColorHint, android.R.attr.text, android.R.attr.hint,
            android.R.attr.maxLength, android.R.attr.inputType, android.R.attr.imeOptions};

    /**
     * Called after the clear icon empties the field, with this whole widget as the argument, not
     * the inner EditText.
     */
    public interface OnTextClearListener {
        void onTextClear(View container);
    }

    private final EditText editText;
    private final ImageView clearView;
    /**
     * The constructor takes the inner EditText's own focus listener, so outside code registers
     * here instead. Each listener receives the inner EditText as the view.
     */
    private final List<OnFocusChangeListener> focusChangeListeners = new ArrayList<>();
    private final List<OnTextClearListener> textClearListeners = new ArrayList<>();

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setPadding(0, 0, 0, 0);
        // Width 0 with weight 1 gives the EditText all the width left after the fixed-size icon.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearView = new ImageView(context);
        clearView.setImageResource(R.drawable.zz_common_ic_clear);
        clearView.setVisibility(GONE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(clearView, new LayoutParams(size, size));
        // Attributes are applied before the watcher is attached, so text set from XML does not run
        // updateClearView. The icon stays GONE until the next edit or focus change.
        applyAttributes(context, attrs);

        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged, which hides the icon before the clear
                // listeners run.
                editText.setText("");
                for (OnTextClearListener listener : textClearListeners) {
                    listener.onTextClear(ClearWriteEditText.this);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearView();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearView();
                for (OnFocusChangeListener listener : focusChangeListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // The indices are positions in ATTRS, not attribute ids: 0 textSize, 1 textColor, 2
        // textColorHint, 3 text, 4 hint, 5 maxLength, 6 inputType, 7 imeOptions.
        CharSequence hint = a.getText(4);
        if (hint != null) {
            editText.setHint(hint);
        }
        // With TYPE_NULL (0) as the default, a missing inputType leaves the EditText's own type as
        // it is.
        int inputType = a.getInt(6, EditorInfo.TYPE_NULL);
        if (inputType != EditorInfo.TYPE_NULL) {
            editText.setInputType(inputType);
        }
        // The negative default marks a missing maxLength. A value of 0 still installs a filter,
        // which blocks all input, and the new array replaces any filters already set.
        int maxLength = a.getInt(5, -1);
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // getDimensionPixelSize already converts to pixels, so the size is applied in PX to avoid
        // scaling it twice.
        int textSize = a.getDimensionPixelSize(0, -1);
        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (a.hasValue(1)) {
            editText.setTextColor(a.getColorStateList(1));
        }
        if (a.hasValue(2)) {
            editText.setHintTextColor(a.getColorStateList(2));
        }
        int imeOptions = a.getInt(7, -1);
        if (imeOptions >= 0) {
            editText.setImeOptions(imeOptions);
        }
        // Text is set last, so the length filter and input type already apply to it.
        CharSequence text = a.getText(3);
        if (text != null) {
            editText.setText(text);
        }
        a.recycle();
    }

    private void updateClearView() {
        boolean show = editText.hasFocus() && !TextUtils.isEmpty(editText.getText());
        clearView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 内部真正的输入框
     */
    public EditText getCwtContent() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // The cursor moves to the end of the new text. A null text skips this step.
        if (text != null) {
            editText.setSelection(editText.length());
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
        editText.setSelection(editText.length());
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    /**
     * 密码输入时隐藏明文
     */
    public void setPasswordType(boolean isPassword) {
        editText.setTransformationMethod(isPassword ? PasswordTransformationMethod.getInstance() : null);
        editText.setSelection(editText.length());
    }

    /**
     * 设置清除按钮当前的可见性，之后输入或焦点变化时按内容重新显示或隐藏
     */
    public void setClearButtonVisibility(int visibility) {
        clearView.setVisibility(visibility);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Watchers are added to the inner EditText and run alongside the constructor's watcher
        // that keeps the icon in step.
        editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListeners.add(listener);
    }

    public void addTextClearListener(OnTextClearListener listener) {
        textClearListeners.add(listener);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
