package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

/**
 * Base of the meeting's bottom sheets: a dialog without title that sits at the bottom of the
 * screen; subclasses set its content.
 */
public class BottomDialogFactory {

    public Dialog buildDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // The window feature must be requested before any content is set, so subclasses set
        // content only after this returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window lets only the content's own background show, with nothing drawn
            // around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
