/*
 * Builds, in code, a bar with the comment edit text, an emoji button and a send button, above an
 * emoji grid 200dp tall that starts hidden. The emoji button swaps between the soft keyboard and
 * the grid; tapping the edit text hides the grid; picking an emoji inserts it at the cursor. Send
 * passes the text to the send listener only when it has non-blank content. Hiding the whole bar
 * also hides the grid.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.utils.EmojiUtil;
import io.rongcloud.moment.kit.utils.SystemUtils;

/**
 * 列表底部的评论输入栏：输入框、表情按钮、发送按钮，以及可展开的表情面板。
 */
public class CommentInputView extends LinearLayout {
    private final CommentInputEditText editText;
    private final GridView emojiView;
    private OnClickListener onClickListener;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF7F7F7);
        int padding = dp(8);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);

        editText = new CommentInputEditText(context);
        editText.setMaxLines(4);
        editText.setBackgroundColor(0xFFFFFFFF);
        editText.setPadding(padding, padding, padding, padding);
        // Zero width with weight 1 lets the edit text take whatever width the two buttons leave.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView emojiButton = new TextView(context);
        // The button's label is a single emoji character built from its code point, not an image.
        emojiButton.setText(new String(Character.toChars(0x1F60A)));
        emojiButton.setTextSize(22);
        emojiButton.setPadding(padding, 0, padding, 0);
        bar.addView(emojiButton);

        TextView sendButton = new TextView(context);
        sendButton.setText(R.string.zz_moment_send);
        sendButton.setTextColor(0xFFFFFFFF);
        sendButton.setBackgroundColor(0xFF07C160);
        sendButton.setPadding(padding * 2, padding, padding * 2, padding);
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        EmojiUtil.init(context);
        emojiView = new GridView(context);
        emojiView.setNumColumns(8);
        emojiView.setGravity(Gravity.CENTER);
        emojiView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EmojiUtil.getEmojiList()));
        emojiView.setVisibility(GONE);
        emojiView.setOnItemClickListener((parent, view, position, id) ->
                editText.getText().insert(editText.getSelectionStart(), EmojiUtil.getEmojiList().get(position)));
        addView(emojiView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));

        // The emoji button swaps the keyboard for the emoji panel and back.
        emojiButton.setOnClickListener(v -> {
            if (emojiView.getVisibility() == GONE) {
                SystemUtils.hideSoftKeyboard(getContext(), editText);
                emojiView.setVisibility(VISIBLE);
            } else {
                emojiView.setVisibility(GONE);
                SystemUtils.showSoftKeyboard(getContext(), editText);
            }
        });
        editText.setOnClickListener(v -> emojiView.setVisibility(GONE));
        sendButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Input of only spaces is ignored, but the text passed on is untrimmed; this handler
            // does not clear the field.
            if (!TextUtils.isEmpty(text.trim()) && onClickListener != null) {
                onClickListener.onSendBtnClicked(text);
            }
        });
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public CommentInputEditText getEditText() {
        return editText;
    }

    public int getEmojiViewVisibility() {
        return emojiView.getVisibility();
    }

    /**
     * Hiding the bar also folds the emoji panel, so the next comment opens with the keyboard.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // emojiView is null if this runs before the constructor has assigned it.
        if (visibility != VISIBLE && emojiView != null) {
            emojiView.setVisibility(GONE);
        }
    }

    /**
     * This OnClickListener is the nested send interface, which hides View.OnClickListener here, so
     * this method overloads rather than replaces the view's click handling and only sets the send
     * callback.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public interface OnClickListener {
        /**
         * 点击发送，text 为非空的输入内容
         */
        void onSendBtnClicked(String text);
    }
}
