/*
 * Shows the signed-in user's own staff details by supplying the cached staff info as arguments
 * when none were given.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.contact.StaffDetailFragment;
import cn.rongcloud.rce.lib.CacheTask;

/**
 * 我的详情：以当前登录人员显示通讯录的人员详情页
 */
public class UserDetailFragment extends StaffDetailFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() == null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("staffInfo", CacheTask.getInstance().getMyStaffInfo());
            setArguments(arguments);
        }
        // Arguments are set before the parent's onCreate runs; arguments that were already
        // supplied are left untouched.
        super.onCreate(savedInstanceState);
    }
}
