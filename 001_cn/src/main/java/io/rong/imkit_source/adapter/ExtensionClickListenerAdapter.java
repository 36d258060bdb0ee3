/*
 * Implements every IExtensionClickListener callback as a no-op, so a subclass overrides only the
 * clicks it needs.
 */
package io.rong.imkit_source.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit_source.IExtensionClickListener;

/**
 * 输入栏回调的空实现，按需覆写
 */
public class ExtensionClickListenerAdapter implements IExtensionClickListener {
    @Override
    public void onSendToggleClick(View v, String text) {
    }

    @Override
    public void onEditTextClick(EditText editText) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }
}
