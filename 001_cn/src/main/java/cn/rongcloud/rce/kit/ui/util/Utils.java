/*
 * Static helpers shared across the kit's UI code. They hide and show the soft keyboard, debounce
 * taps with one shared timestamp, check connectivity, show toasts, build a stable short hash for a
 * set of member ids, and decide whether an image or short-video message already has its file on
 * the device. The image and video checks both go through localFile, which accepts only file-scheme
 * or scheme-less URIs that point at an existing file. Apart from lastClickTime, no state is kept
 * between calls.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 界面通用工具：键盘、防连点、网络、提示、图片/小视频状态
 */
public class Utils {
    /**
     * Window in milliseconds within which a second tap counts as a double tap.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;
    /**
     * Static, so every caller of isFastDoubleClick shares it. A tap on one button can therefore
     * block a tap on another within the window.
     */
    private static long lastClickTime;

    /**
     * view 为空时取 Activity 当前焦点（或窗口）收起键盘
     */
    public static void closeKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Falls back from the focused view to the decor view so the keyboard can be hidden even
        // when nothing has focus. With a non-Activity context and a null view, nothing happens.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 距上一次点击不足 500ms 时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected taps do not move lastClickTime, so the window is measured from the last
        // accepted tap. Example: accepted at 1000, a tap at 1400 is rejected and a tap at 1600 is
        // accepted.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 成员 id 排序后拼接取 md5 的前 16 位，同一组成员得到同一个值（用作群头像文件名）
     */
    public static String shortMD5(List<String> ids) {
        // Sorting a copy leaves the caller's list untouched and makes the result independent of
        // order: [b, a] and [a, b] both hash "ab". Ids are joined without a separator, so ["ab",
        // "c"] and ["a", "bc"] give the same value.
        List<String> sorted = new ArrayList<>(ids);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String id : sorted) {
            sb.append(id);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes as two hex digits, giving 32 characters
                // for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            // Keeps characters 8 to 23, the middle 16 of the 32-character hex string.
            return hex.substring(8, 24);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the result is the decimal hashCode of the joined
            // ids, which differs in length and form from the hex value.
            return String.valueOf(sb.toString().hashCode());
        }
    }

    public static void showErrorMessageToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 图片消息发送的不是原图、且本地还没有原图时，需要显示"查看原图"
     */
    public static boolean isShowImageThumb(Message message) {
        // Null messages and non-image content never show the original-image option.
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            return false;
        }
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        if (imageMessage.isFull()) {
            return false;
        }
        // True only while no local file exists and there is a remote address to fetch the original
        // from.
        return !isLocalFileExists(imageMessage.getLocalUri()) && imageMessage.getRemoteUri() != null;
    }

    /**
     * 小视频已下载到本地
     */
    public static boolean isSightDownloaded(SightMessage sightMessage) {
        return sightMessage != null && isLocalFileExists(sightMessage.getLocalPath());
    }

    private static boolean isLocalFileExists(Uri uri) {
        return localFile(uri) != null;
    }

    /**
     * file: 或无 scheme 的 Uri 指向的本机文件；文件不存在或不是本机地址时返回 null
     */
    public static File localFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // Any scheme other than file, such as http or content, is treated as not local.
        if (scheme != null && !"file".equals(scheme)) {
            return null;
        }
        File file = new File(uri.getPath());
        return file.exists() ? file : null;
    }
}
