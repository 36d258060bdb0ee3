/*
 * Adds an optional right-hand title button to the single-page container: initData shows it only
 * when the IS_RIGHT extra is true, labels it from IS_RIGHT_TEXT and forwards taps to the hosted
 * fragment's click handler.
 */
package com.ixdabex.workstudio.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.workstudio.R;

/**
 * 通用的单页容器：标题与页面同 NoContentOneActivity（ClassName 或 Title），
 * 另可在标题栏右侧显示按钮（isRight、isRightText），点击交给页面的 onActivityClick 处理
 */
public class NoContentActivity extends NoContentOneActivity {
    public static final String IS_RIGHT = "isRight";
    public static final String IS_RIGHT_TEXT = "isRightText";

    @Override
    public void initData() {
        super.initData();
        TextView right = findViewById(R.id.title_right_text);
        // Also returns quietly when the layout has no such view, leaving the button as the layout
        // defines it.
        if (right == null || !getIntent().getBooleanExtra(IS_RIGHT, false)) {
            return;
        }
        String text = getIntent().getStringExtra(IS_RIGHT_TEXT);
        // A null or empty label keeps the text the layout already has.
        if (!TextUtils.isEmpty(text)) {
            right.setText(text);
        }
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up at tap time; a non-BaseFragment or a null handler
                // makes the tap do nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentById(getContentLinearLayoutID());
                if (fragment instanceof BaseFragment) {
                    BaseFragment.ActivityClick click = ((BaseFragment) fragment).onActivityClick();
                    if (click != null) {
                        click.onclick();
                    }
                }
            }
        });
    }
}
