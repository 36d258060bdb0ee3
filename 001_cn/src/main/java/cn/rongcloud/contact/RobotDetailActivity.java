/*
 * Shows a detail screen for a robot contact, with text filled in only for the file transfer robot.
 * onCreate reads the user id from the intent, wires the send button and asks FriendTask for the
 * file transfer helper info. Only when that callback succeeds on the UI thread does initViews look
 * up the views, set the title and description, and load the portrait. Until then the screen shows
 * whatever the layout defines. The send button opens a private conversation titled with the
 * current title and closes this screen.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import io.rong.imlib.model.Conversation;

/**
 * @Description 特殊类型，文件传输助手在此处展现
 */
public class RobotDetailActivity extends BaseActivity {
    /**
     * title and description start empty and stay empty unless userId matches the file transfer
     * robot id, so any other id gets a blank name and a hidden description.
     */
    private String title = "", description = "", portrait;
    private String userId;
    private TextView nameView, descriptionView;
    private ImageView portraitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_detail_info);
        userId = getIntent().getStringExtra(Const.USER_ID);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If tapped before the helper info arrives, title is still "" and the conversation
                // opens with an empty title.
                IMTask.IMKitApi.startConversation(RobotDetailActivity.this, Conversation.ConversationType.PRIVATE, userId, title);
                finish();
            }
        });

        FriendTask.getInstance().getFileTransferHelperInfo(new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                // Only the portrait comes from the result; the name and description come from
                // string resources in initVariables.
                portrait = userBasicInfo.getPortraitUrl();
                initViews();
            }
        });

    }

    private void initViews() {
        portraitView = findViewById(R.id.img_portrait);
        nameView = findViewById(R.id.tv_name);
        descriptionView = findViewById(R.id.tv_detail);

        Button btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMTask.IMKitApi.startConversation(RobotDetailActivity.this, Conversation.ConversationType.PRIVATE, userId, title);
                finish();
            }
        });

        initVariables();
        updateViews();
    }

    private void initVariables() {
        // Requires a non-null userId from the intent, since equals is called on it.
        if (userId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            title = getResources().getString(R.string.rce_file_transfer);
            description = getResources().getString(R.string.rce_file_transfer_description);
        }

    }

    private void updateViews() {
        // portrait may be null if the result had none; the robot drawable is passed along with it.
        RceGlideManager.getInstance().loadPortrait(portrait, portraitView, R.drawable.common_file_robot);
        nameView.setText(title);
        // Only visibility depends on description; the text shown is whatever tv_detail already
        // holds.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreateActionBar(ActionBar actionBar) {

        // Uses a custom action bar layout whose back button just finishes the screen.
        View view = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        view.findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


}
