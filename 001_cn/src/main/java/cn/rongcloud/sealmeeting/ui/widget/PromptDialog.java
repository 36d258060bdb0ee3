/*
 * Alert dialog with OK and Cancel buttons that pass their clicks to a listener. Each button reads
 * the listener field when it is pressed, so the listener can be set at any time before the click.
 * Either button also closes the dialog, as AlertDialog buttons do.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialog with a positive and a negative button; disableCancel leaves only the positive
 * one.
 */
public class PromptDialog extends AlertDialog {

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    /**
     * Null until setPromptButtonClickedListener is called; a click with no listener just closes
     * the dialog.
     */
    private OnPromptButtonClickedListener listener;

    private PromptDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // The button texts are the platform's own OK and Cancel strings.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (listener != null) {
                listener.onPositiveButtonClicked();
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
            if (listener != null) {
                listener.onNegativeButtonClicked();
            }
        });
    }

    public static PromptDialog newInstance(Context context, String message) {
        return new PromptDialog(context, message);
    }

    public void setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the negative button, so only the positive one can close the dialog.
     */
    public void disableCancel() {
        // A null label with a null listener leaves the negative button without text, and
        // AlertDialog does not show a button that has no text.
        setButton(DialogInterface.BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
    }
}
