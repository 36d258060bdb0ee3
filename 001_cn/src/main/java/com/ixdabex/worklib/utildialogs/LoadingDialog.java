/*
 * Wraps a non-cancelable Dialog built from a fixed layout. It offers chainable setters for the
 * image and label, and show and dismiss act only after checking whether the dialog is showing.
 */
package com.ixdabex.worklib.utildialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.worklib.R;

/**
 * 加载中提示框：图标 + 转圈 + 文字，链式设置后 show()
 */
public class LoadingDialog {
    private final Context context;
    private final Dialog dialog;
    private final ImageView imageView;
    private final TextView labelView;

    private LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.zz_workstudio_loading_dialog);
        dialog.setContentView(R.layout.zz_workstudio_loading_dialog);
        // Neither back press nor an outside touch closes it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        imageView = dialog.findViewById(R.id.zz_loading_image);
        labelView = dialog.findViewById(R.id.zz_loading_label);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setImage(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    public LoadingDialog setDetailLabel(String label) {
        labelView.setText(label);
        // An empty or null label hides the text view so that no blank line is left.
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog show() {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // A second show call does nothing. With an Activity context it also skips a finishing
        // activity; any other context is shown without that check.
        if (!isShowing() && (activity == null || !activity.isFinishing())) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在页面已销毁
            }
        }
    }
}
