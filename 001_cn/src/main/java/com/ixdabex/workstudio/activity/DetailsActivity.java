/*
 * Shows a user's details by copying the "id" extra into Const.USER_ID, which the inherited detail
 * page reads.
 */
package com.ixdabex.workstudio.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

/**
 * 人员详情：通讯录与搜索以 "id" 传人员 id，交给通讯录的人员详情页显示
 */
public class DetailsActivity extends UserDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // An explicit USER_ID wins, and the copy runs before super.onCreate so the parent already
        // sees it.
        if (intent.getStringExtra(Const.USER_ID) == null) {
            intent.putExtra(Const.USER_ID, intent.getStringExtra("id"));
        }
        super.onCreate(savedInstanceState);
    }
}
