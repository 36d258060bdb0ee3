/*
 * Hides the soft keyboard for an activity's window, using the given view's window token, or the
 * decor view's when no view is given.
 */
package cn.rongcloud.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
    /**
     * 收起软键盘；view 为空时使用窗口的 decorView
     */
    public static void closeKeyBoard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view attached to the window gives the same token; a detached view has no token,
            // and nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
