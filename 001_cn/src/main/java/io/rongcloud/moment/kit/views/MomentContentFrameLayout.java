package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import io.rongcloud.moment.R;

/**
 * 朋友圈列表的容器：在左上角显示刷新时旋转的图标，并在评论输入栏出现、移动或隐藏时通知其顶部位置
 * （相对本容器）。
 */
public class MomentContentFrameLayout extends FrameLayout {
    private static final int END_LOADING_DELAY = 500;
    private final RefreshIconView refreshIcon;
    private OnInputViewTopChangedListener inputViewTopChangedListener;
    /**
     * -1 until a position is first reported.
     */
    private int lastInputTop = -1;
    /**
     * Starts false, so a bar that is hidden at first triggers no call.
     */
    private boolean lastInputShown;
    private final Runnable endLoadingRunnable;
    /**
     * The comment input bar, looked up from the root view until found.
     */
    private View inputView;
    private final int[] inputLocation = new int[2];
    private final int[] location = new int[2];

    public MomentContentFrameLayout(Context context) {
        this(context, null);
    }

    public MomentContentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshIcon = new RefreshIconView(context);
        refreshIcon.setImageResource(android.R.drawable.ic_popup_sync);
        refreshIcon.setVisibility(GONE);
        endLoadingRunnable = () -> {
            refreshIcon.stopAutoRotate();
            refreshIcon.setVisibility(GONE);
        };
        // Checked after every layout pass, since the bar moves when the keyboard or the emoji
        // panel opens.
        getViewTreeObserver().addOnGlobalLayoutListener(this::checkInputView);
    }

    /**
     * The icon goes in after the children from the layout, so it is drawn above the list.
     */
    @Override
    protected void onFinishInflate() {
        // Runs only when this layout is inflated from XML; only then is the icon added.
        super.onFinishInflate();
        int size = dp(28);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.START);
        params.leftMargin = dp(20);
        params.topMargin = dp(64);
        addView(refreshIcon, params);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setInputViewTopChangedListener(OnInputViewTopChangedListener listener) {
        this.inputViewTopChangedListener = listener;
    }

    /**
     * A refresh the user pulled for: the icon spins until endLoading.
     */
    public void startLoading() {
        // A pending end from an earlier load is dropped, so a new load keeps the icon visible.
        removeCallbacks(endLoadingRunnable);
        refreshIcon.setVisibility(VISIBLE);
        refreshIcon.autoRotate();
    }

    /**
     * The first load when the screen opens shows the same spinning icon without a pull.
     */
    public void startOnCreateLoading() {
        startLoading();
    }

    /**
     * Keeps the icon spinning a moment longer, so a quick answer still shows the refresh.
     */
    public void endLoading() {
        removeCallbacks(endLoadingRunnable);
        // Hidden 500 ms after the last call; a startLoading in between cancels it.
        postDelayed(endLoadingRunnable, END_LOADING_DELAY);
    }

    public void setRefreshIconVisibility(int visibility) {
        refreshIcon.setVisibility(visibility);
    }

    public void resetRunnable() {
        removeCallbacks(endLoadingRunnable);
        // Stops the spin and any pending hide, but leaves the icon's visibility as it is.
        refreshIcon.stopAutoRotate();
    }

    private void checkInputView() {
        if (inputView == null) {
            // Searched from the root because the bar is not inside this container; once found, the
            // view is kept.
            inputView = getRootView().findViewById(R.id.comment_input);
        }
        if (inputView == null || inputViewTopChangedListener == null) {
            return;
        }
        boolean shown = inputView.getVisibility() == VISIBLE;
        inputView.getLocationInWindow(inputLocation);
        getLocationInWindow(location);
        // Both positions are in window coordinates, so the difference is the bar's top relative to
        // this container.
        int top = inputLocation[1] - location[1];
        // Reported only on a change: shown or hidden, or a new top while shown.
        if (shown != lastInputShown || (shown && top != lastInputTop)) {
            lastInputShown = shown;
            lastInputTop = top;
            inputViewTopChangedListener.onInputViewTopChanged(top, shown);
        }
    }

    public interface OnInputViewTopChangedListener {
        /**
         * @param top            评论输入栏顶部相对本容器的位置
         * @param isKeyBoardShow 输入栏（键盘或表情面板）是否打开
         */
        void onInputViewTopChanged(int top, boolean isKeyBoardShow);
    }
}
