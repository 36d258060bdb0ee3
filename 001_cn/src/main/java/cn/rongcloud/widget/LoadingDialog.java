/*
 * Wraps a plain Dialog instead of extending it, showing a loading layout with an optional label.
 * create, setDetailLabel and show can be chained because each returns this.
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
import android.widget.TextView;

import cn.rongcloud.common.R;

/**
 * 加载中提示框：转圈加可选的说明文字，不可点击外部取消
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView detailView;

    /**
     * The constructor is private, so instances come only from create.
     */
    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.zz_common_dialog_loading, null);
        detailView = view.findViewById(R.id.zz_common_loading_detail);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String label) {
        detailView.setText(label);
        // A null or empty label hides the label view instead of leaving a blank line.
        detailView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog show() {
        // Because of the isShowing check, a second show call does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            // Swallowing the exception lets callers dismiss from late callbacks without first
            // checking the screen's state.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 宿主窗口已销毁
            }
        }
    }
}
