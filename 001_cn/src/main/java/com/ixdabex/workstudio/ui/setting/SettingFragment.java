/*
 * Wires six setting rows to one click handler that branches on the view id. Three rows open
 * existing activities, two open fragments inside NoContentActivity through openPage, and one
 * toggles the stored text scale between 1.0 and 1.15. The approval row is shown only when the
 * bundle given to initAttach sets isApprover. The text-size label is drawn in iniData and redrawn
 * after each toggle, reading the stored scale each time.
 */
package com.ixdabex.workstudio.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.ui.me.DebugActivity;
import cn.rongcloud.rce.kit.ui.me.SetMyBaseProfileActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerConfigActivity;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.ui.login.changePasswordFragment;
import com.ixdabex.workstudio.utils.AddFragmentManager;

/**
 * 设置：我的资料、修改密码、大字体、建群审批（仅审批人，参数 isApprover）、服务器设置、调试日志
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the flag that shows the approval row.
     */
    public static final String isApprover = "isApprover";
    /**
     * Scale used for large text. Any stored value above 1.0 counts as on.
     */
    private static final float LARGE_TEXT = 1.15f;

    private boolean approver;
    private TextView textSizeView;

    @Override
    protected int getCreateVIew() {
        return R.layout.zz_workstudio_setting;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {
        // A null bundle or a missing key leaves the flag false, so the approval row stays hidden.
        approver = savedInstanceState != null && savedInstanceState.getBoolean(isApprover, false);
    }

    @Override
    protected void init(View view) {
        textSizeView = view.findViewById(R.id.zz_setting_text_size);
        // Each id here must exist in the layout, or setOnClickListener would be called on null.
        int[] rows = {R.id.zz_setting_profile, R.id.zz_setting_password, R.id.zz_setting_text_size,
                R.id.zz_setting_examine, R.id.zz_setting_server, R.id.zz_setting_debug};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(this);
        }
        // The hidden row still gets the listener but cannot be tapped while it is gone.
        view.findViewById(R.id.zz_setting_examine).setVisibility(approver ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void iniData() {
        showTextSize();
    }

    private boolean isLargeText() {
        // Any value above 1.0 reads as large: 1.15 is on and 1.0 is off.
        return UserCache.getTextSize(getContext(), UserCache.TEXT_SIZE) > 1.0f;
    }

    private void showTextSize() {
        textSizeView.setText("大字体：" + (isLargeText() ? "开" : "关"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zz_setting_profile) {
            startActivity(new Intent(getContext(), SetMyBaseProfileActivity.class));
        } else if (id == R.id.zz_setting_password) {
            AddFragmentManager manager = new AddFragmentManager("修改密码", changePasswordFragment.class.getName());
            Bundle bundle = new Bundle();
            // Passes the cached account so the password page shows and submits it.
            bundle.putString(changePasswordFragment.UserNameString, UserCache.getHongXinDongLiUserCache(getContext(), UserCache.USER_ACCOUNT));
            manager.setBuild(bundle);
            openPage(manager);
        } else if (id == R.id.zz_setting_text_size) {
            // 字号在页面重新创建时生效（BaseActivity.getResources）
            UserCache.setResourceTextSize(getContext(), isLargeText() ? 1.0f : LARGE_TEXT);
            // Reads back the scale just stored. Starting from 1.15, it stored 1.0 and shows off;
            // starting from 1.0, it stored 1.15 and shows on.
            showTextSize();
        } else if (id == R.id.zz_setting_examine) {
            openPage(new AddFragmentManager("建群审批", GroupExamineFragment.class.getName()));
        } else if (id == R.id.zz_setting_server) {
            startActivity(new Intent(getContext(), ServerConfigActivity.class));
        } else if (id == R.id.zz_setting_debug) {
            startActivity(new Intent(getContext(), DebugActivity.class));
        }
    }

    /**
     * Sends the page description as an extra under NoContentActivity.ClassName, so
     * AddFragmentManager must be Parcelable or Serializable for putExtra to accept it.
     */
    private void openPage(AddFragmentManager manager) {
        Intent intent = new Intent(getContext(), NoContentActivity.class);
        intent.putExtra(NoContentActivity.ClassName, manager);
        startActivity(intent);
    }
}
