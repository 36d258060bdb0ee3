/*
 * Builds and shows a modal dialog from a layout resource, either with cancel and OK buttons or
 * with a single confirm button, and calls an optional callback when OK is tapped. Both methods do
 * nothing when the content is null or the context is not a running Activity. Each call creates a
 * new AlertDialog, and the class keeps no state between calls.
 */
package io.rongcloud.moment.kit.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.rongcloud.moment.R;

public class NormalDialog {

    /**
     * Called only after the dialog has been dismissed, and only when a non-null callback was
     * passed.
     */
    public interface DialogCallback {
        void onOkClick();
    }

    public void showNormalDialog(
            Context context,
            String content,
            String cancelText,
            String okText,
            boolean cancelable,
            DialogCallback callback) {
        if (content == null) {
            return;
        }

        // A dialog needs an Activity window, so the method returns early for a non-Activity
        // context or an Activity that is already finishing instead of trying to show it.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.rcm_moment_layout_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The inflated layout is installed with setContentView after show(), so it replaces the
        // AlertDialog's own content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(rootView);
        // One flag controls both the back key and touches outside the dialog, so with cancelable
        // false the buttons are the only way to close it.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView tvContent = rootView.findViewById(R.id.tv_dialog_content);
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
        TextView tvOk = rootView.findViewById(R.id.tv_ok);
        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvOk.setText(okText);
        tvCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                }
        );
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onOkClick();
            }

        });
    }

    /**
     * There is no cancel button here, so when cancelable is false, tapping OK is the only way to
     * dismiss the dialog.
     */
    public void showConfirmDialog(
        Context context,
        String content,
        String OkText,
        boolean cancelable,
        DialogCallback callback) {
        if (content == null) {
            return;
        }

        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.rcm_moment_layout_confirm_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(rootView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        TextView tvOk = rootView.findViewById(R.id.btn_confirm);
        tvContent.setText(content);
        tvOk.setText(OkText);
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onOkClick();
            }

        });
    }
}
