/*
 * Title-less confirmation dialog built from the shared prompt layout with its title hidden. It
 * shows a message and OK and cancel buttons whose labels can be replaced. Both buttons dismiss the
 * dialog, and OK then calls the positive listener. The listener is read at click time, so it can
 * be set at any point before the click.
 */
package cn.rongcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.common.R;

/**
 * 通用确认框：内容加确定/取消按钮，确定时回调 OnPositiveClickListener
 */
public class GeneralDialog extends Dialog {

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    private OnPositiveClickListener positiveClickListener;

    public GeneralDialog(Context context, String content) {
        this(context, content, null, null);
    }

    public GeneralDialog(Context context, String content, String positiveText) {
        this(context, content, positiveText, null);
    }

    public GeneralDialog(Context context, String content, String positiveText, String negativeText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context).inflate(R.layout.zz_common_dialog_prompt, null);
        layout.findViewById(R.id.zz_common_prompt_title).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.zz_common_prompt_message)).setText(content);
        TextView okBtn = layout.findViewById(R.id.zz_common_prompt_ok);
        TextView cancelBtn = layout.findViewById(R.id.zz_common_prompt_cancel);
        // A null or empty label keeps the text the layout already has.
        if (!TextUtils.isEmpty(positiveText)) {
            okBtn.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelBtn.setText(negativeText);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, the reverse of the order
                // in PromptDialog.
                dismiss();
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        Window window = getWindow();
        // The transparent window background leaves only the layout's own drawing visible.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is the screen width minus 40dp on each side. On a 1080 px screen at
            // density 3.0 the margin is 120 px and the width is 840 px.
            int margin = (int) (40 * context.getResources().getDisplayMetrics().density);
            lp.width = context.getResources().getDisplayMetrics().widthPixels - margin * 2;
            window.setAttributes(lp);
        }
    }

    public void setPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveClickListener = listener;
    }
}
