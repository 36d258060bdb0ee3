/*
 * Animates a card between full size and a shrunk, faded state over 200 ms.
 */
package auth;

import android.view.View;

/**
 * 卡片缩放动画
 */
public class CardScaleUtils {

    public static final float HIDE_SCALE = 0.9f;
    public static final long DURATION = 200;

    /**
     * 显示时卡片放大到原尺寸，否则缩小并变淡
     */
    public static void setCardScale(View view, boolean isShow) {
        if (view == null) {
            return;
        }
        // Cancels any running animation so that fast toggles start from the current values rather
        // than queuing.
        view.animate().cancel();
        float scale = isShow ? 1f : HIDE_SCALE;
        view.animate().scaleX(scale).scaleY(scale).alpha(isShow ? 1f : 0.6f).setDuration(DURATION).start();
    }
}
