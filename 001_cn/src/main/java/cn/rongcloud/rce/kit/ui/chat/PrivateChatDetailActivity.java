/*
 * Shows the detail screen of a one-to-one chat: the partner's name and portrait, live updates to
 * them, and links to message search, image preview and turning the chat into a group. The name
 * from the launching intent is shown first, then replaced by the asynchronous staff lookup and by
 * alias and staff-update events received through EventBus. Adding members runs as two activity
 * results in a row: the contact picker returns ids, addMember starts group setup with them, and a
 * successful setup opens the new group chat and closes this screen. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.router.From;
import cn.rongcloud.group.ConversationMessageSearchActivity;
import cn.rongcloud.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.widget.ListItemTextView;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateChatDetailActivity extends ChatDetailActivity {

    TextView userNameTextView;
    ImageView portraitImageView;
    private TextView tvDetail;
    private ListItemTextView addMemberItem;
    private View addMemberItemDivider;

    private String userName;
    private String portraitUri;
    private StaffInfo staffInfo;
    /**
     * Set only by the staff lookup and used to restore the shown name when an alias is cleared; it
     * stays null until that lookup succeeds.
     */
    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_private_chat_detail);

        Intent intent = getIntent();

        userNameTextView = findViewById(R.id.tv_user_name);
        // The intent name is shown at once so the header is not blank while the staff lookup runs.
        userName = intent.getStringExtra(Const.NAME);
        userNameTextView.setText(userName);
        portraitImageView = findViewById(R.id.user_portrait);
        addMemberItem = findViewById(R.id.liv_add_member);
        addMemberItemDivider = findViewById(R.id.divider_add_member);

        tvDetail = (TextView) findViewById(R.id.tv_detail);

        // The callback runs on the UI thread and a null result leaves everything as set from the
        // intent; when IAM.granted returns false for the partner, the add-member row and its
        // divider are hidden.
        UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo result) {
                if(result != null) {
                    staffInfo = result;
                    originalName = result.getName();
                    updateStaffPortrait(staffInfo);
                    if(!(IAM.granted(staffInfo.getUserId(), staffInfo.isExecutive())))  {
                        addMemberItem.setVisibility(View.GONE);
                        addMemberItemDivider.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The file transfer robot gets no add-member row, shows the detail text, and takes its
        // portrait from the local database record instead of the staff lookup.
        if(targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            UserBasicInfo robotUserInfo = UserTask.getInstance().getRobotUserInfoFromDb(targetId);
            addMemberItem.setVisibility(View.GONE);
            addMemberItemDivider.setVisibility(View.GONE);
            tvDetail.setVisibility(View.VISIBLE);
            if(robotUserInfo != null) {
                // An empty portrait URL loads by the robot's id with the robot drawable as
                // fallback; otherwise the fixed file-help drawable is set.
                if(TextUtils.isEmpty(robotUserInfo.getPortraitUrl())) {
                    RceGlideManager.getInstance().loadPortrait(robotUserInfo.getId(), portraitImageView, R.drawable.common_file_robot);
                } else {
                    portraitImageView.setImageResource(R.drawable.rce_file_help);

                }
            } else {
                // A missing robot record is only logged, and the portrait is not set here.
                RongLog.e(TAG, "UserTask getRobotUserInfoFromDb return null! targetId:" + targetId);
            }
        }

        initCommonView();


        portraitImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the robot's portrait do nothing; for anyone else an implicit intent with
                // that action string is started, carrying the partner's id as "id".
                if(targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    return;
                }

                Intent intent1 = new Intent();
                intent1.setAction("cn.com.westmining.Details");
                intent1.putExtra("id",targetId);
                startActivity(intent1);

            }
        });
        addMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> disableCheckedIds = new ArrayList<>();
                // The partner is passed in the disabled-checked list given to the picker, because
                // addMember adds the partner to the group on its own.
                disableCheckedIds.add(targetId);

                // CHAT_PRIVATE_TO_GROUP is handled in onActivityResult, and the pick is capped at 3000
                // contacts, the same number shown in the limit message.
                SimpleContactMultiPickActivity.startPickForResult(
                        PrivateChatDetailActivity.this,
                        IntentRequestCode.CHAT_PRIVATE_TO_GROUP,
                        null,
                        disableCheckedIds,
                        3000,
                        0,
                        String.format(getString(R.string.rce_group_member_maximum), 3000)
                        , From.SIMPLE_CONTACT_MULTIPICK.getFrom()

                );
            }
        });

        findViewById(R.id.itv_msg_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateChatDetailActivity.this, ConversationMessageSearchActivity.class);
                intent.putExtra("conversationType", conversationType.getValue());
                intent.putExtra("conversationId", targetId);
                // userName is the name currently shown, so the search title follows any alias set
                // since the screen opened.
                intent.putExtra("conversationTitle", userName);
                startActivity(intent);
            }
        });

        findViewById(R.id.itv_msg_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // When requestPermissions returns false, the click ends here and the preview is
                // not opened.
                if(!PermissionCheckUtil.requestPermissions(PrivateChatDetailActivity.this, permissions)) {
                    return;
                }
                Intent intent = new Intent(PrivateChatDetailActivity.this, ConversationPicturesPreviewActivity.class);
                intent.putExtra("target_id", targetId);
                intent.putExtra("conversation_type", conversationType.getValue());
                startActivity(intent);
            }
        });

        // Registered last, after every view the handlers below touch has been found.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.BackToConversationListEvent event){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.AliasChangedEvent event) {
        String alias = event.getAlias();
        if (!TextUtils.isEmpty(alias)) {
            userName = alias;
            userNameTextView.setText(alias);
        }
        else{
            userNameTextView.setText(originalName);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        String userid =  event.getStaffInfo().getUserId();
        if (targetId.equals(userid)) {
            staffInfo = event.getStaffInfo();
            updateStaffPortrait(staffInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes go to the parent class.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                // CHAT_GROUP_CREATE is the group setup started by addMember; on success the new group
                // chat opens and this screen closes with RESULT_OK.
                case IntentRequestCode.CHAT_GROUP_CREATE:
                    String groupId = data.getStringExtra(Const.TARGET_ID);
                    String name = data.getStringExtra(Const.NAME);
                    // A missing group id skips opening the chat, but the screen still finishes
                    // with RESULT_OK.
                    if(groupId != null) {
                        IMTask.IMKitApi.startGroupChat(PrivateChatDetailActivity.this, groupId, name);
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                // CHAT_PRIVATE_TO_GROUP returns the ids picked in the contact picker.
                case IntentRequestCode.CHAT_PRIVATE_TO_GROUP:
                    // A null or empty list is ignored by addMember.
                    ArrayList<String> userIds = data.getStringArrayListExtra("pickedIds");
                    addMember(userIds);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the header from a staff record. The alias wins over the name: name "Li" with alias
     * "Boss" shows "Boss". The robot always gets the file-help drawable, an empty portrait URL
     * loads by user id with the default portrait, and otherwise the URL is loaded.
     */
    private void updateStaffPortrait(StaffInfo staffInfo) {
        userName = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            userName = staffInfo.getAlias();
        }

        userNameTextView.setText(userName);

        portraitUri = staffInfo.getPortraitUrl();
        if(staffInfo.getUserId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            // 文件助手 头像
            portraitImageView.setImageResource(R.drawable.rce_file_help);
        } else if (TextUtils.isEmpty(portraitUri)) {
            RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), portraitImageView, R.drawable.rc_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(portraitUri, portraitImageView);
        }
    }

    private void addMember(ArrayList<String> idList) {
        // An empty pick starts no group setup.
        if(idList == null || idList.size() < 1) {
            return;
        }
        // This adds the partner to the picked list before the group is set up.
        idList.add(targetId);
        // The picked list is changed in place: picked [a, b] with partner p is sent as [a, b, p]
        // under "groupMembers".
        Intent intent = new Intent(PrivateChatDetailActivity.this, SetGroupInfoActivity.class);
        intent.putStringArrayListExtra("groupMembers", idList);
        startActivityForResult(intent, IntentRequestCode.CHAT_GROUP_CREATE);
    }
}
