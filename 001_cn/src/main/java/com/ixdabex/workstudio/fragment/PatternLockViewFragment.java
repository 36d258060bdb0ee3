/*
 * Lets the user set or check a gesture lock on a 3×3 grid drawn in code. The inner view turns each
 * finished touch into a string of the digits of the dots crossed and hands it to onPattern. With
 * no stored password, onPattern asks for the same drawing twice and saves its md5. Otherwise it
 * compares md5 values, and on a match posts a sticky EventLock and closes. Five misses clear the
 * stored value and open the login page.
 */
package com.ixdabex.workstudio.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdabex.worklib.utils.RongUtils;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.internal.EventLock;
import com.ixdabex.workstudio.ui.login.loginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势密码：未设置时画两次相同的图案完成设置；已设置时画对图案即解锁（发出 EventLock），
 * 连续错 5 次清除手势密码并回到登录页。图案至少连 4 个点，保存的是图案的 md5。
 */
public class PatternLockViewFragment extends Fragment {
    /**
     * Each dot adds one digit, so this is also the minimum string length: a drawing like "012" is
     * refused.
     */
    private static final int MIN_POINTS = 4;
    private static final int MAX_ERRORS = 5;

    private TextView hintView;
    /**
     * Raw first drawing during setup; null means the next drawing is treated as the first.
     */
    private String firstPattern;
    /**
     * Counts failed unlocks in this fragment instance; short drawings and setup attempts never
     * raise it.
     */
    private int errorCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        hintView = new TextView(context);
        hintView.setTextSize(16);
        hintView.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        hintView.setPadding(pad, pad, pad, pad);
        layout.addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PatternView patternView = new PatternView(context);
        layout.addView(patternView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hintView.setText(isSetMode() ? "请绘制手势密码" : "请绘制手势密码解锁");
        return layout;
    }

    /**
     * Read on every call, so clearing the value after too many errors makes the next check see
     * setup mode.
     */
    private String storedPassword() {
        return UserCache.getHongXinDongLiUserCache(requireContext(), UserCache.USER_LOCK_PASSWORD);
    }

    private boolean isSetMode() {
        return TextUtils.isEmpty(storedPassword());
    }

    private void onPattern(String pattern) {
        // Checked before the mode branch, so a too-short drawing neither counts as an error nor
        // discards the first setup drawing.
        if (pattern.length() < MIN_POINTS) {
            hintView.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
            return;
        }
        if (isSetMode()) {
            if (firstPattern == null) {
                firstPattern = pattern;
                hintView.setText("请再次绘制手势密码");
            } else if (firstPattern.equals(pattern)) {
                UserCache.setUserLock(requireContext(), RongUtils.md5(pattern));
                ToastUtil.showToast("手势密码设置成功");
                requireActivity().finish();
            } else {
                firstPattern = null;
                hintView.setText("两次绘制不一致，请重新绘制");
            }
            return;
        }
        // The stored value is compared with the md5 of the drawing, the same form written at
        // setup.
        if (RongUtils.md5(pattern).equals(storedPassword())) {
            // Sticky, so a subscriber that registers after this post still receives the unlock
            // event.
            EventBus.getDefault().postSticky(new EventLock());
            requireActivity().finish();
            return;
        }
        errorCount++;
        if (errorCount >= MAX_ERRORS) {
            // An empty value returns the lock to setup mode, since isSetMode tests for an empty
            // string.
            UserCache.setUserLock(requireContext(), "");
            ToastUtil.showToast("手势密码错误次数过多，请重新登录");
            startActivity(new Intent(requireContext(), loginActivity.class));
            requireActivity().finish();
        } else {
            hintView.setText("密码错误，还可以输入" + (MAX_ERRORS - errorCount) + "次");
        }
    }

    /**
     * 3×3 点阵，手指经过的点按顺序记为 0-8 组成图案
     */
    private class PatternView extends View {
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Integer> selected = new ArrayList<>();
        private float touchX, touchY;
        private boolean drawing;

        PatternView(Context context) {
            super(context);
            dotPaint.setColor(Color.parseColor("#1677FF"));
            linePaint.setColor(Color.parseColor("#801677FF"));
            linePaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is forced to the available width, keeping cells square whatever height the
            // parent offers.
            setMeasuredDimension(width, width);
        }

        private float cell() {
            return getWidth() / 3f;
        }

        private float centerX(int index) {
            // The column is index % 3 and the row is index / 3; with width 900 each cell is 300,
            // so index 5 sits at (750, 450).
            return cell() * (index % 3) + cell() / 2;
        }

        private float centerY(int index) {
            return cell() * (index / 3) + cell() / 2;
        }

        private int hit(float x, float y) {
            // The touch radius is a third of a cell, larger than the drawn dot; at cell 300 a
            // touch within 100px of a centre counts, and circles cannot overlap.
            float radius = cell() / 3;
            for (int i = 0; i < 9; i++) {
                float dx = x - centerX(i);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    selected.clear();
                    drawing = true;
                    addHit();
                    break;
                case MotionEvent.ACTION_MOVE:
                    addHit();
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    StringBuilder pattern = new StringBuilder();
                    for (int index : selected) {
                        pattern.append(index);
                    }
                    // Cleared before onPattern so the next redraw shows an empty grid whatever the
                    // outcome.
                    selected.clear();
                    // A lift that touched no dot is ignored and does not count as a failed unlock.
                    if (pattern.length() > 0) {
                        onPattern(pattern.toString());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    drawing = false;
                    selected.clear();
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true keeps this view receiving the move and up events of the gesture.
            return true;
        }

        private void addHit() {
            // Only a dot under the current touch point is recorded, so a stroke from 0 to 2 that
            // misses the middle circle yields "02".
            int index = hit(touchX, touchY);
            // Duplicates are refused, so each dot appears at most once and the string has at most
            // 9 digits.
            if (index >= 0 && !selected.contains(index)) {
                selected.add(index);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Dots are a tenth of a cell and 1.6 times larger once selected; the shared paint's
            // alpha is reset for every dot.
            float radius = cell() / 10;
            for (int i = 0; i < 9; i++) {
                dotPaint.setAlpha(selected.contains(i) ? 255 : 120);
                canvas.drawCircle(centerX(i), centerY(i), selected.contains(i) ? radius * 1.6f : radius, dotPaint);
            }
            for (int i = 1; i < selected.size(); i++) {
                canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                        centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
            }
            // While the finger is down, a trailing line follows it from the last selected dot.
            if (drawing && !selected.isEmpty()) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
    }
}
