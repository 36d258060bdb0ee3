/*
 * SwitchCompat with one addition: setting the checked state without the animated transition.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮
 */
public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置状态但不播放切换动画
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        // setChecked still notifies the checked-change listener; jumping the drawables only skips
        // the thumb's slide animation.
        jumpDrawablesToCurrentState();
    }
}
