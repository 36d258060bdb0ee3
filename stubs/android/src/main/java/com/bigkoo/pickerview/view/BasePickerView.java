// Stand-in for the picker library's base: a bottom panel with cancel/confirm buttons above a row of Android
// NumberPickers, shown in a Dialog or laid over the activity's content.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    protected final Context context;
    private final FrameLayout root;
    private final LinearLayout container;
    private final LinearLayout wheels;
    private final Dialog dialog;
    private final View.OnClickListener cancelListener;
    private final int wheelHeight;
    private final boolean alphaGradient;
    private View clickView;

    /** Without isDialog the panel is laid over the activity; wheelHeight <= 0 keeps the NumberPicker's own height. */
    protected BasePickerView(Context context, boolean isDialog, View.OnClickListener cancelListener, int wheelHeight, boolean alphaGradient) {
        this.context = context;
        this.cancelListener = cancelListener;
        this.wheelHeight = wheelHeight;
        this.alphaGradient = alphaGradient;
        root = new FrameLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        // The buttons show the platform's cancel and OK texts, not the library's own strings, and
        // no title sits between them as it can in the library.
        Button cancel = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (this.cancelListener != null) this.cancelListener.onClick(v);
            dismiss();
        });
        Button submit = new Button(context, null, android.R.attr.borderlessButtonStyle);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            onSubmit(clickView);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        container.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        container.addView(wheels);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (isDialog || !(context instanceof Activity)) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
        } else {
            dialog = null;
            root.setBackgroundColor(0x60000000);
            root.setOnClickListener(v -> dismiss());
        }
    }

    /** Adds one wheel to the row. */
    protected NumberPicker addWheel() {
        // The wheels are platform NumberPickers rather than the library's own wheel view, so the
        // alpha gradient only turns on the NumberPicker's vertical fading edge, and the library's
        // text, colour and divider styling has no effect.
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setVerticalFadingEdgeEnabled(alphaGradient);
        wheels.addView(p, new LinearLayout.LayoutParams(0, wheelHeight > 0 ? wheelHeight : ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    /** The confirm button was pressed; v is the view given to show(View). */
    protected abstract void onSubmit(View v);

    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            Window w = dialog.getWindow();
            if (w != null) w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (root.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : root.getParent() != null;
    }

    /** The dialog holding the picker, or null when it is laid over the activity. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The picker panel; its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
