/*
 * Static wrappers over system services for toasts, the soft keyboard, the clipboard, screen and
 * status bar sizes, app language and network state. Lookups that can fail give a neutral result: a
 * missing service is skipped or reported as offline, and a missing status bar height gives 0.
 */
package io.rongcloud.moment.kit.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import io.rongcloud.moment.lib.executor.UiThreadExecutor;

/**
 * 朋友圈界面用到的系统功能：提示、软键盘、剪贴板、屏幕与网络信息。
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void showMomentToast(Context context, String text) {
        // The application context keeps the posted toast from holding on to the caller, such as an
        // activity.
        final Context appContext = context.getApplicationContext();
        UiThreadExecutor.runTask(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void showSoftKeyboard(Context context, View view) {
        // Focus comes first, since the input method opens for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("moment", text));
        }
    }

    /**
     * The language of the app's current configuration, e.g. "zh" or "en".
     */
    public static String getAppLanguage(Context context) {
        // Takes the first locale of the configuration's locale list.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusHeight(Context context) {
        // Reads the platform dimension by its name; gives 0 when the resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service and no active network both give false.
        return info != null && info.isConnected();
    }
}
