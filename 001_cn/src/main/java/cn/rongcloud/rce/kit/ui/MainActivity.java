/*
 * Home screen subclass that keeps a process-wide flag, true from the end of onCreate until the
 * start of onDestroy.
 */
package cn.rongcloud.rce.kit.ui;

import android.os.Bundle;

import com.ixdabex.workstudio.ui.home.HomeActivity;

/**
 * 登录、推送和会话页返回时打开的主界面，即应用的首页（HomeActivity）。isCreate 记录首页是否已在本进程创建
 */
public class MainActivity extends HomeActivity {
    public static boolean isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before super.onDestroy so that anything running during teardown
        // already sees it as false.
        isCreate = false;
        super.onDestroy();
    }
}
