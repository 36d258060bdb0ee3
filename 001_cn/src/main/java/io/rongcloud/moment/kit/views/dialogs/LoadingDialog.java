/*
 * Builds a plain Dialog in code: a vertical, centred box with a spinner above a white text line,
 * on a translucent dark background. The window's own background is made transparent so only that
 * box shows. Callers create it, chain the setters, then show and dismiss it.
 */
package io.rongcloud.moment.kit.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 居中的加载提示：转圈加一行说明文字。
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView detailView;

    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // 20 dp converted to pixels for the screen density, e.g. 60 px at density 3; the text gets
        // half of it as its top gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // The 0xCC alpha (204 of 255) leaves the black box partly see-through.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        detailView = new TextView(context);
        detailView.setTextColor(Color.WHITE);
        detailView.setPadding(0, padding / 2, 0, 0);
        layout.addView(detailView);
        dialog.setContentView(layout);
        // Guarded so the transparent background is only set when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String label) {
        detailView.setText(label);
        return this;
    }

    public LoadingDialog setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public void show() {
        // A second show while already visible is skipped.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Safe from any thread: Dialog posts the dismissal to its own thread.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
