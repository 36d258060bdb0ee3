/*
 * Builds and shows a two-button confirmation AlertDialog and routes each button press to one
 * shared OnDialogClickListener. The listener field is read only when a button is pressed, so it
 * may be set before or after buildDialog, and a null listener leaves the buttons just closing the
 * dialog.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Dialog factory area
 */
public class AlertDialogFactory {

    private Context context;
    /**
     * Single callback for both buttons; a later setOnDialogClickListener call replaces it for
     * every dialog this factory has already built.
     */
    private OnDialogClickListener onDialogClickListener;

    /**
     * Set listener
     *
     * @param onDialogClickListener
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Build dialog
     *
     * @param context
     * @param message
     * @param positiveString
     * @param negativeString
     * @return
     */
    public AlertDialog buildDialog(Context context, String message, String positiveString, String negativeString) {

        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        //Set dialog cancelable
        builder.setCancelable(true);

        //Set OK listener
        builder.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onPositive();
                }
                // Dismissal follows the callback on both buttons, so the dialog closes whether or
                // not a listener is set.
                dialog.dismiss();
            }
        });

        //Set cancel listener
        builder.setNegativeButton(negativeString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onNegative();
                }
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        //Display this dialog box
        alertDialog.show();
        // The recolor must come after show(), because AlertDialog creates its buttons only when
        // shown and getButton returns null before then.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.color5C6970));
        // The returned dialog is already visible, so callers need not show it again.
        return alertDialog;
    }
}
