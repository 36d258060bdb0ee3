/*
 * Base class for moment screens; it wraps the base context through RongMomentKit before the
 * activity attaches it.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.rongcloud.moment.kit.RongMomentKit;

/**
 * 朋友圈界面的基类：界面的 Context 由宿主应用的 ContextProvider 配置（如界面语言）。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so subclasses already read resources through the wrapped
        // context.
        super.attachBaseContext(RongMomentKit.getInstance().createConfigurationContext(newBase));
    }
}
