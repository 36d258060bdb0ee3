/*
 * Callbacks from the simple input bar in RongExtension, one each for its send button, input box
 * and emoticon key.
 */
package io.rong.imkit_source;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * 输入栏点击回调
 */
public interface IExtensionClickListener {
    /**
     * 点击发送，text 为输入框内容
     */
    void onSendToggleClick(View v, String text);

    void onEditTextClick(EditText editText);

    /**
     * 点击表情键，extensionBoard 为表情面板
     */
    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);
}
