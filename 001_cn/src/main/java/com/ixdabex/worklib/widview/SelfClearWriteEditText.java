/*
 * Composes a horizontal row of a borderless single-line EditText and a 24 dp clear icon, and
 * exposes the text and two listener lists on the outer view. The icon's visibility is recomputed
 * from the inner EditText's focus and text length whenever either changes. Tapping the icon
 * empties the text and then notifies every registered clear listener. Focus changes of the inner
 * EditText reach the focus listeners after the icon is updated. Only hint and inputType are read
 * from XML; other text attributes are not copied to the inner EditText.
 */
package com.ixdabex.worklib.widview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带一键清除按钮的输入框：有焦点且有内容时显示清除按钮，点击后清空并通知监听者。
 * 焦点变化与清除回调里的 view 都是本控件（可用 setTag 区分）。
 * 支持 android:hint、android:inputType。
 */
public class SelfClearWriteEditText extends LinearLayout {
    /**
     * Namespace used to read hint and inputType directly from the attribute set, with no styleable
     * declaration.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnTextClearListener {
        void onTextClear(View view);
    }

    private final EditText editText;
    private final ImageView clearView;
    /**
     * Plain lists: a listener added twice is called twice, and there is no way to remove one.
     */
    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();
    private final List<OnTextClearListener> clearListeners = new ArrayList<>();

    public SelfClearWriteEditText(Context context) {
        this(context, null);
    }

    public SelfClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        if (attrs != null) {
            // A hint given as a resource reference wins. Otherwise the literal attribute text is
            // used, which is null when the attribute is absent and so leaves no hint.
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hintRes != 0) {
                editText.setHint(hintRes);
            } else {
                editText.setHint(attrs.getAttributeValue(ANDROID_NS, "hint"));
            }
            // TYPE_NULL doubles as the not-set marker, so an explicit inputType of none is treated
            // as absent and the EditText keeps its default type.
            int inputType = attrs.getAttributeIntValue(ANDROID_NS, "inputType", InputType.TYPE_NULL);
            if (inputType != InputType.TYPE_NULL) {
                editText.setInputType(inputType);
            }
        }
        // Width 0 with weight 1 lets the EditText take all the space left after the fixed-size
        // icon.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearView.setVisibility(GONE);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(clearView, new LayoutParams(size, size));

        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is emptied before listeners run. By then the watcher below has already
                // hidden the icon, and listeners read an empty getText().
                editText.setText("");
                for (OnTextClearListener listener : clearListeners) {
                    listener.onTextClear(SelfClearWriteEditText.this);
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon is updated before listeners run. Listeners receive this outer view, not
                // the inner EditText.
                updateClearView();
                for (OnFocusChangeListener listener : focusListeners) {
                    listener.onFocusChange(SelfClearWriteEditText.this, hasFocus);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearView();
            }
        });
    }

    private void updateClearView() {
        // Both conditions must hold: focused with text abc shows the icon, while focused-but-empty
        // or unfocused-with-text hides it.
        clearView.setVisibility(editText.hasFocus() && editText.length() > 0 ? VISIBLE : GONE);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // setSelection runs after setText so it uses the new length, which places the cursor at
        // the end of the replaced text.
        editText.setSelection(editText.length());
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    public void addTextClearListener(OnTextClearListener listener) {
        clearListeners.add(listener);
    }
}
