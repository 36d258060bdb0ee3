/*
 * Plain base activity without the shared bar frame; it only applies the language configuration
 * context from RongConfigurationManager.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.utils.language.RongConfigurationManager;

public class BaseNoActionbarActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }
}
