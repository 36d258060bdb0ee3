package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Popup over the white board for choosing the pen colour.
 */
public class PencilColorPopupWindow extends PopupWindow {
    public PencilColorPopupWindow(Context context) {
        // No content view is set here, so the popup shows nothing until one is given.
        super(context);
    }
}
