/*
 * Opens the password-recovery web page by filling the intent's URL and title extras before
 * WebViewActivity reads them in onCreate.
 */
package com.ixdabex.workstudio.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.workstudio.ztest.DomainChangeUtility;

/**
 * 登录页“忘记密码”：打开统一认证的找回密码页面
 */
public class LoginWebView extends WebViewActivity {
    private static final String FORGET_PASSWORD = "/sso/forgetPassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Only missing extras are filled, so a caller may still pass its own URL or title.
        if (intent.getStringExtra(Url) == null) {
            intent.putExtra(Url, DomainChangeUtility.getBaseUrl() + FORGET_PASSWORD);
        }
        if (intent.getStringExtra(Title) == null) {
            intent.putExtra(Title, "忘记密码");
        }
        super.onCreate(savedInstanceState);
    }
}
