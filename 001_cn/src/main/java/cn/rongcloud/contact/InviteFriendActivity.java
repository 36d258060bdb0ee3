/*
 * Sends a friend request. It reads the target user id and an optional request id from the Intent
 * and prefills the message with the current user's name. On tap it checks the network and calls
 * FriendTask.inviteFriend. Success shows a toast and closes the screen; failure shows a toast and
 * keeps the screen open for another try.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * 添加好友：填写验证信息后向对方发送好友申请
 */
public class InviteFriendActivity extends BaseActivity {
    /**
     * Target user; the activity closes at once when it is missing.
     */
    private String userId;
    /**
     * Optional; forwarded unchanged to inviteFriend and may be null.
     */
    private String requestId;
    private EditText contentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_common_invite_friend);
        userId = getIntent().getStringExtra(Const.USER_ID);
        requestId = getIntent().getStringExtra(Const.REQUEST_ID);
        // With no target nothing can be sent; the return skips wiring the views.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        contentEditText = findViewById(R.id.zz_common_invite_content);
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        // If no cached profile exists, the message field starts empty.
        if (myStaffInfo != null) {
            contentEditText.setText(getString(R.string.zz_common_invite_default_content, myStaffInfo.getName()));
            // Cursor at the end so typing appends to the default text.
            contentEditText.setSelection(contentEditText.length());
        }
        findViewById(R.id.zz_common_invite_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_add_friends);
    }

    private void sendInvite() {
        // Checked before sending, so an offline tap only shows a toast and calls nothing.
        if (!cn.rongcloud.util.Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Content that is empty after trimming is still sent.
        String content = contentEditText.getText().toString().trim();
        FriendTask.getInstance().inviteFriend(userId, content, requestId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(InviteFriendActivity.this, R.string.zz_common_invite_sent, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // The base callback's handling runs before the generic failure toast.
                super.onFalseOnUiThread(errorCode);
                Toast.makeText(InviteFriendActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
