package cn.rongcloud.rce.kit.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import com.ixdabex.workstudio.UserCache;

/**
 * 其他应用分享进来的入口（清单中登记 ACTION_SEND）：只承载分享会话列表，ShareListFragment 读取本页收到的分享 Intent
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 协议未同意时应用未启动（RceApp）：转到启动页询问协议
        if (!UserCache.getAgreement(this)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        getSupportFragmentManager().beginTransaction().add(container.getId(), new ShareListFragment()).commit();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_jobschat_share_title);
    }
}
