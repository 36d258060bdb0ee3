/*
 * Builds the input bar in code: a row with the emoticon key, input box and send button sits above
 * a 200dp emoticon board that starts hidden. Click handlers toggle the board and report to an
 * optional IExtensionClickListener. The setters only store icon and background resources, and
 * initResource applies them; the keyboard icon is the exception and is used when the board opens.
 * The board's tab comes from the first registered module that offers one, else from a new
 * EmojiTab.
 */
package io.rong.imkit_source;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.component.emoticon.EmojiTab;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imlib.model.Conversation;

/**
 * 简易输入栏（会议聊天用）：表情键、输入框、发送键和表情面板，表情来自已注册的扩展模块
 */
public class RongExtension extends LinearLayout {
    private final ImageView mEmoticonToggle;
    private final EditText mEditText;
    private final Button mSendButton;
    private final FrameLayout mBoard;
    /**
     * These resource ids use 0 for "not set", and each use checks for 0.
     */
    private int mBackgroundRes;
    private int mEmotionRes;
    private int mKeyboardRes;
    /**
     * Stored only for the getters; the bar itself does not use these values.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private IExtensionClickListener mListener;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(36);
        mEmoticonToggle = new ImageView(context);
        row.addView(mEmoticonToggle, new LayoutParams(size, size));
        mEditText = new EditText(context);
        mEditText.setMaxLines(3);
        // Zero width with weight 1 lets the input box take all the space left by the 36dp key and
        // the send button.
        row.addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mSendButton = new Button(context);
        mSendButton.setText(io.rong.imkit.R.string.zz_imkit_send);
        row.addView(mSendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBoard = new FrameLayout(context);
        mBoard.setVisibility(GONE);
        addView(mBoard, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

        // The listener receives the text even when it is empty; the box is cleared only when it
        // had text.
        mSendButton.setOnClickListener(v -> {
            String text = mEditText.getText().toString();
            if (mListener != null) {
                mListener.onSendToggleClick(v, text);
            }
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText("");
            }
        });
        // Tapping the box first closes the board and then notifies the listener.
        mEditText.setOnClickListener(v -> {
            collapseExtension();
            if (mListener != null) {
                mListener.onEditTextClick(mEditText);
            }
        });
        mEmoticonToggle.setOnClickListener(v -> {
            // When the board is open, the key only closes it and makes no listener call.
            if (mBoard.getVisibility() == VISIBLE) {
                collapseExtension();
                return;
            }
            showEmoticons();
            if (mListener != null) {
                mListener.onEmoticonToggleClick(v, mBoard);
            }
        });
    }

    /**
     * The result is truncated toward zero: at density 2.625, 36dp gives 94px and 200dp gives
     * 525px.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /**
     * 背景资源（颜色或图片）
     */
    public void setLayoutBackground(int resId) {
        // Only stored; it takes effect when initResource runs, so the background and emotion
        // setters must be called before it.
        mBackgroundRes = resId;
    }

    public void setEmotionImageResource(int resId) {
        mEmotionRes = resId;
    }

    public void setKeyBoardImageResource(int resId) {
        mKeyboardRes = resId;
    }

    /**
     * 应用上面设置的资源
     */
    public void initResource() {
        if (mBackgroundRes != 0) {
            setBackgroundResource(mBackgroundRes);
        }
        if (mEmotionRes != 0) {
            mEmoticonToggle.setImageResource(mEmotionRes);
        } else {
            // Without an emotion icon, the key falls back to a platform star drawable.
            mEmoticonToggle.setImageResource(android.R.drawable.star_off);
        }
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        mListener = listener;
    }

    /**
     * 收起表情面板
     */
    public void collapseExtension() {
        mBoard.setVisibility(GONE);
        // The emotion icon is restored only when one was set.
        if (mEmotionRes != 0) {
            mEmoticonToggle.setImageResource(mEmotionRes);
        }
    }

    private void showEmoticons() {
        // The board is rebuilt on every opening, so the tab pager is created anew each time.
        mBoard.removeAllViews();
        IEmoticonTab tab = null;
        RongExtensionManager manager = RongExtensionManager.getInstance();
        // The manager is null until its init has run; the loop is then skipped and the fallback
        // tab is used.
        if (manager != null) {
            for (IExtensionModule module : manager.getExtensionModules()) {
                List<IEmoticonTab> tabs = module.getEmoticonTabs();
                if (tabs != null && !tabs.isEmpty()) {
                    // Takes the first tab of the first module whose list is non-empty; later
                    // modules are not consulted.
                    tab = tabs.get(0);
                    break;
                }
            }
        }
        if (tab == null) {
            tab = new EmojiTab();
        }
        // Only an EmojiTab is pointed at this bar's input box.
        if (tab instanceof EmojiTab) {
            ((EmojiTab) tab).setInput(mEditText);
        }
        mBoard.addView(tab.obtainTabPager(getContext(), mBoard));
        mBoard.setVisibility(VISIBLE);
        if (mKeyboardRes != 0) {
            mEmoticonToggle.setImageResource(mKeyboardRes);
        }
    }
}
