/*
 * Builds a non-cancelable dialog in code: a dark translucent vertical box holding a ProgressBar
 * and a hidden label. The box sits on a transparent window, so only the box shows. Instances come
 * from create, and setDetailLabel returns the dialog so it can be chained before show.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal spinner with an optional label, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView label;

    private LoadingDialog(Context context) {
        super(context);
        // Back presses and taps outside do not dismiss it, so the caller must call dismiss when
        // the work ends.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp in pixels, truncated toward zero; at a density of 2.5 this is 40 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        // Alpha 0xCC makes the black about 80 percent opaque.
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(View.GONE);
        content.addView(label);
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String detailLabel) {
        label.setText(detailLabel);
        // Null or empty text hides the label, so the box does not keep a blank line under the
        // spinner.
        label.setVisibility(detailLabel == null || detailLabel.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }
}
