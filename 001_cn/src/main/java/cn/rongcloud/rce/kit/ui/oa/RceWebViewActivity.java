/*
 * Subclasses the RongWebviewActivity web page to control its title. When the intent carries a
 * public-service name, that name is set at creation and kept over every page title received later.
 * Otherwise each received page title is shown.
 */
package cn.rongcloud.rce.kit.ui.oa;

import android.os.Bundle;
import android.text.TextUtils;

import cn.rongcloud.rce.kit.ui.util.Const;

import io.rong.imkit.activity.RongWebviewActivity;

/**
 * 审批、公众号菜单和公众号主页的网页，地址取 Const.URL；由公众号打开时标题固定为公众号名称，否则随网页标题变化
 */
public class RceWebViewActivity extends RongWebviewActivity implements RongWebviewActivity.OnTitleReceivedListener {
    private String publicServiceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publicServiceName = getIntent().getStringExtra(Const.PUBLIC_SERVICE_NAME);
        // An empty or missing name leaves the base activity's title handling unchanged.
        if (!TextUtils.isEmpty(publicServiceName)) {
            mTitleBar.setTitle(publicServiceName);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        // Runs on every title the page reports; a non-empty service name always wins over it.
        mTitleBar.setTitle(TextUtils.isEmpty(publicServiceName) ? title : publicServiceName);
    }
}
