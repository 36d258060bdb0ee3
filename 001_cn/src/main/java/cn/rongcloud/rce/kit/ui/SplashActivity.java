/*
 * Launch screen used when a push notification is tapped. It keeps the target id and conversation
 * type from the intent, then runs the normal launch flow in the superclass. When that flow starts
 * the home screen, it also opens the chat for the pushed conversation on top of it, once.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.util.Const;

import com.ixdabex.workstudio.ui.home.HomeActivity;

/**
 * 点推送通知时打开的启动页：走应用的启动流程（同步配置、登录），进入首页时若推送带了会话，再打开该会话
 */
public class SplashActivity extends com.ixdabex.workstudio.activity.SplashActivity {
    private String pushTargetId;
    private String pushConversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate because the superclass flow may call
        // startActivity during or after it, and the fields must already be set by then.
        Intent intent = getIntent();
        if (intent != null) {
            pushTargetId = intent.getStringExtra(Const.TARGET_ID);
            pushConversationType = intent.getStringExtra(Const.CHAT_CONVERSATION_TYPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        // Only an explicit intent whose component is HomeActivity counts. Other launches from the
        // splash flow pass through unchanged.
        boolean toHome = intent.getComponent() != null
                && HomeActivity.class.getName().equals(intent.getComponent().getClassName());
        if (toHome && !TextUtils.isEmpty(pushTargetId) && !TextUtils.isEmpty(pushConversationType)) {
            Intent chat = new Intent(this, ChatActivity.class);
            chat.putExtra(Const.TARGET_ID, pushTargetId);
            chat.putExtra(Const.CHAT_CONVERSATION_TYPE, pushConversationType);
            // Clearing the target id alone is enough to make the condition false next time, so the
            // chat is opened at most once.
            pushTargetId = null;
            // Home and chat are started together, with chat on top, so that pressing back in the
            // chat returns to home.
            startActivities(new Intent[]{intent, chat});
            return;
        }
        super.startActivity(intent);
    }
}
