/*
 * Inflates a shortcut panel and sends taps on three of its views through one onClick switch. One
 * view opens the group-chat creator in app mode and then closes the hosting activity. Another
 * opens the OTP screen through StartInterfaceManage. The third opens the in-app web view on a
 * task-creation page, whose query string carries the signed-in staff member's name and id plus the
 * tokens and app values from ParamsBuilder.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.StartInterfaceManage;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.auth.OtpActivity;

public class HomeHeadShortcutFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_head_shortcut;
    }

    @Override
    protected void init(View view) {
        // The fragment itself is the listener for all three views, so each id wired here needs a
        // matching case in onClick; any other id falls through the switch and does nothing.
        view.findViewById(R.id.create_group).setOnClickListener(this);
        view.findViewById(R.id.auth_otp).setOnClickListener(this);
        view.findViewById(R.id.ll_faqiqunliao).setOnClickListener(this);
    }

    @Override
    protected void iniData() {

    }

    @Override
    protected void initAttach(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_group:
                Intent intent = new Intent(getActivity(), CreateGroupChatActivity.class);
                intent.putExtra(CreateGroupChatActivity.TITLE, "创建群聊");
                intent.putExtra(CreateGroupChatActivity.GROUP_MODE, CreateGroupChatActivity.GROUP_MODE_APP);
                getActivity().startActivity(intent);
                // The hosting activity is finished after the new one starts, so Back from the
                // group-chat screen does not return here.
                getActivity().finish();
                break;
            case R.id.auth_otp:
                StartInterfaceManage.OpenActivity(getContext(), OtpActivity.class);
                break;
            case R.id.ll_faqiqunliao:
                Intent intent1 = new Intent(v.getContext(), OAWebViewActivity.class);
                intent1.putExtra(WebViewActivity.Title, "创建任务");
                // The staff info comes from the shared cache; its name and user id fill the third
                // and fourth slots of the format string below.
                StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
                // The eight %s slots are filled in order: route, title, name, userId, access
                // token, refresh token, app id and authorization.
                String url1 = String.format("https://task.corp.example:32003/task-ui/index.html?route=%s&sourcePage=IM&title=%s&username=%s&userId=%s&accessToken=%s&refresh_token=%s&application=%s&authorization=%s", "App", "创建任务", myStaffInfo.getName(), myStaffInfo.getUserId(), ParamsBuilder.GetToken(getContext()), ParamsBuilder.GetRefreshToken(getContext()), ParamsBuilder.Hx_app_id_xb, ParamsBuilder.Hx_app_authorization_xb);
                intent1.putExtra(WebViewActivity.Url, url1);
                v.getContext().startActivity(intent1);
                break;
        }
    }

}
