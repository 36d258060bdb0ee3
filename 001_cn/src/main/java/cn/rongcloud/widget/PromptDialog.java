/*
 * Confirmation dialog whose views are built in onStart, not in the constructor. They come from the
 * title, message and button texts given at creation plus settings changed afterwards. So
 * disableCancel, setPositiveTextColor and the listener only need to be set before the dialog
 * starts, and each start inflates a fresh layout. The width is the screen width minus 40dp on each
 * side.
 */
package cn.rongcloud.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.common.R;

/**
 * 确认提示框：可选标题、提示内容、确定按钮和可关闭的取消按钮。两个按钮都先通知监听再关闭
 */
public class PromptDialog extends AlertDialog {
    private final Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final String mPositiveText;
    /** Cancel button text; null keeps the default, an empty text hides the button. */
    private String mNegativeText;
    private OnPromptButtonClickedListener mPromptButtonClickedListener;
    private boolean disableCancel;
    /**
     * 0 means no custom color, so a fully transparent value of 0 cannot be used as the OK text
     * color.
     */
    private int positiveTextColor;

    public static PromptDialog newInstance(Context context, String message) {
        // The empty title hides the title view.
        return new PromptDialog(context, "", message, null);
    }

    public static PromptDialog newInstance(Context context, String title, String message) {
        return new PromptDialog(context, title, message, null);
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positiveText) {
        return new PromptDialog(context, title, message, positiveText);
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positiveText,
                                           String negativeText) {
        PromptDialog dialog = new PromptDialog(context, title, message, positiveText);
        // The cancel text is set after construction, so this factory is the only way to supply it.
        dialog.mNegativeText = negativeText;
        return dialog;
    }

    public PromptDialog(Context context, String title, String message, String positiveText) {
        super(context);
        mContext = context;
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new layout is inflated and set on each start, so showing the same dialog again
        // rebuilds its views from the current fields.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.zz_common_dialog_prompt, null);
        TextView titleView = layout.findViewById(R.id.zz_common_prompt_title);
        TextView messageView = layout.findViewById(R.id.zz_common_prompt_message);
        TextView okBtn = layout.findViewById(R.id.zz_common_prompt_ok);
        TextView cancelBtn = layout.findViewById(R.id.zz_common_prompt_cancel);
        titleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        titleView.setText(mTitle);
        messageView.setText(mMessage);
        if (!TextUtils.isEmpty(mPositiveText)) {
            okBtn.setText(mPositiveText);
        }
        if (positiveTextColor != 0) {
            okBtn.setTextColor(positiveTextColor);
        }
        if (!TextUtils.isEmpty(mNegativeText)) {
            cancelBtn.setText(mNegativeText);
        }
        // The cancel button is hidden when disableCancel was called or the text is exactly empty.
        // A null text keeps it visible with the layout's default label.
        cancelBtn.setVisibility(disableCancel || "".equals(mNegativeText) ? View.GONE : View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, unlike in GeneralDialog, so it still sees the
                // dialog showing.
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });
        setContentView(layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int margin = (int) (40 * mContext.getResources().getDisplayMetrics().density);
        // At density 2.0 on a 720 px wide screen this is 720 - 160 = 560 px, while the height
        // wraps the content.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels - margin * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void disableCancel() {
        disableCancel = true;
    }

    public void setPositiveTextColor(int color) {
        positiveTextColor = color;
    }

    public PromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        mPromptButtonClickedListener = listener;
        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
