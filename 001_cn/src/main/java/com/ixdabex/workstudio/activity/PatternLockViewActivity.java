/*
 * Screen for setting the gesture lock password, showing PatternLockViewFragment under a title bar.
 */
package com.ixdabex.workstudio.activity;

import android.text.TextUtils;
import android.view.View;

import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.fragment.PatternLockViewFragment;
import com.ixdabex.workstudio.ui.base.BaseTitleActivity;

public class PatternLockViewActivity extends BaseTitleActivity {
    @Override
    public String setTitleName() {
        return "手势密码设置";
    }

    @Override
    public int setContentSubView() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        String passWord =  UserCache.getHongXinDongLiUserCache(PatternLockViewActivity.this,"user_lock_password");

        // A stored value under "user_lock_password" means a password is already set, so the back
        // button and title are hidden and the screen cannot be left through them.
        if(!TextUtils.isEmpty(passWord)){
           //已设置密码时不显示关闭按钮和标题
          findViewById(R.id.back).setVisibility(View.INVISIBLE);
          findViewById(R.id.text).setVisibility(View.INVISIBLE);
        }

        setAddFragment(new PatternLockViewFragment());
    }
}
