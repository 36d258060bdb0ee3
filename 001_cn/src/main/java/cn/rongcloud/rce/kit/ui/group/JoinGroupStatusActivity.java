/*
 * Shows a group that the user reached by scanning a QR code or opening a group-join deep link, and
 * lets the user join it. onCreate decodes the group id and sharer id, loads the group from the
 * server, and either shows the not-found view or fills in the name and member count. It then calls
 * checkJoinStatus to set the button. Clicking the button reloads the group, checks the invite
 * permission, and calls joinGroup. The activity then either opens the group chat and finishes with
 * JOIN_SUCCESS, or marks the request as applied. Server callbacks post to the UI handler, directly
 * or through changeButton, before they touch any view.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.group.GroupPortraitCache;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.JoinInfo;

import com.google.gson.Gson;

import io.rong.imkit.activity.PicturePagerActivity;

import java.util.List;

public class JoinGroupStatusActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_JOIN_RESULT = "INTENT_JOIN_RESULT"; // 扫码意图的标记
    /**
     * Result code passed to setResult after a join that needs no approval; the caller reads it in
     * onActivityResult.
     */
    public static final int JOIN_SUCCESS = 7;

    private ImageView groupHeadView; // 扫码群的群头像
    private TextView groupNameView; // 扫码群的群名
    private TextView groupMemberCount; // 扫码群的群成员
    private Button statusButton; // 加入群、已申请等状态
    private TextView findFailedView; // 没找到群的提示
    private LinearLayout findSuccessView; // 找到群后的群信息展示

    /**
     * Both ids are decoded once in onCreate and read by every later callback; sharerId is compared
     * against the group's manager and creator ids.
     */
    private String sharerId;
    private String groupId;

    /**
     * Filled by the first group fetch and read by checkJoinStatus, which is only started from
     * inside that same callback, so it is never read before it is set.
     */
    private GroupInfo mGroupInfo;
    /**
     * Decides whether the enabled button says apply or join. It is set before checkJoinStatus
     * runs, so the first changeButton already sees the right value.
     */
    private boolean isVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_group_join_status_activity);
        initView();
        String encodeString;
        // A link starting with the join prefix is decoded after having key= put in front of it;
        // any other launch reads the raw string from the INTENT_JOIN_RESULT extra, and an empty
        // value finishes the activity at once.
        if (getIntent().getData() != null && getIntent().getData().toString().startsWith("rce://group/join")) {
            encodeString = "key=" + getIntent().getData().toString();
        } else {
            encodeString = getIntent().getStringExtra(INTENT_JOIN_RESULT);
        }
        if (TextUtils.isEmpty(encodeString)) {
            finish();
            return;
        }
        groupId = QRCodeManager.getGroupIdByEncodeString(encodeString);
        sharerId = QRCodeManager.getSharerIdByEncodeString(encodeString);

        // 判断群，是否解散。
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, false, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                mGroupInfo = groupInfo;
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A dismissed group shows the same failure view as a missing one, and no
                        // click listener is attached, so the button stays inert.
                        if (groupInfo.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                            findFailedView.setVisibility(View.VISIBLE); // 群已经解散
                            findSuccessView.setVisibility(View.GONE);
                        } else {
                            isVerify = GroupTask.GroupJoinVerify.VERIFY_ON == groupInfo.getJoinVerify();
                            groupNameView.setText(groupInfo.getName());
                            groupMemberCount.setText(String.format(getString(R.string.rce_group_has_members), groupInfo.getMemberCnt().toString()));
                            checkJoinStatus();
                            // The listener is attached only after a live group has loaded, so taps
                            // made before the load do nothing.
                            statusButton.setOnClickListener(JoinGroupStatusActivity.this);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // Only GROUP_NOT_FOUND changes the screen; other errors leave the layout as it was
                // inflated.
                if (RceErrorCode.GROUP_NOT_FOUND == errorCode) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            findFailedView.setVisibility(View.VISIBLE); // 没找到群
                            findSuccessView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        findFailedView = findViewById(R.id.rce_join_failed);
        findSuccessView = findViewById(R.id.rce_join_success);
        groupHeadView = findViewById(R.id.rce_join_group_head);
        groupNameView = findViewById(R.id.rce_join_group_name);
        groupMemberCount = findViewById(R.id.rce_join_group_number);
        statusButton = findViewById(R.id.rce_join_status);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rce_join_the_group));
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Fetches the group again at tap time so that dismissal or permission changes made after
        // the screen opened are respected; a failed fetch is ignored silently.
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, false, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if (groupInfo.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_dismiss_group_prompt, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (groupInfo.getPermissionLevelForInviteMember() != GroupInfo.GROUP_PERMISSION_LEVEL_ALL
                    && !sharerId.equals(groupInfo.getManagerId())) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_group_manager_only_invite, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    GroupTask.getInstance().joinGroup(groupId, getJoinInfoString(sharerId), new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            // Without verification, or when the creator shared the code, the join
                            // takes effect at once and the chat opens. Otherwise the request waits
                            // for approval, so the button shows applied and is disabled.
                            if (!isVerify || sharerId.equals(groupInfo.getCreatorId())) {
                                IMTask.IMKitApi.startGroupChat(JoinGroupStatusActivity.this, groupId, groupInfo.getName());
                                setResult(JOIN_SUCCESS, new Intent(JoinGroupStatusActivity.this, PicturePagerActivity.class));
                                finish();
                            } else {
                                changeButton(false);
                            }
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            // Runs the base handling first and then adds a specific toast for a
                            // staff member who is not in the group.
                            super.onFalseOnUiThread(errorCode);
                            if (errorCode == RceErrorCode.GROUP_STAFF_NOT_IN_GROUP) {
                                Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_current_staff_not_in_group, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
    }

    /**
     * Loads the group avatar from the server URL when there is one, then from the local cache, and
     * only as a last step generates a portrait and caches its URI for next time.
     */
    private void updateGroupPortrait(GroupInfo groupInfo) {
        if (groupInfo == null) return;
        String groupPortraitUrl = groupInfo.getPortraitUrl();
        if (TextUtils.isEmpty(groupPortraitUrl)) {
            String cacheGroupPortrait = GroupPortraitCache.findPortrait(groupId);
            if (!TextUtils.isEmpty(cacheGroupPortrait)) {
                RceGlideManager.getInstance().loadPortrait(GroupPortraitCache.findPortrait(groupId), groupHeadView);
            } else {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri portraitUri) {
                        GroupPortraitCache.cachePortrait(groupId, portraitUri.toString());
                        String portrait = portraitUri.toString();
                        RceGlideManager.getInstance().loadPortrait(portrait, groupHeadView);
                    }
                });
            }
        } else {
            RceGlideManager.getInstance().loadPortrait(groupPortraitUrl, groupHeadView);
        }
    }

    /**
     * Reads only the first status entry. Pending disables the button as applied, and approved
     * enables it. Any other or missing status falls through to the sharer check.
     */
    private void checkJoinStatus() {
        GroupTask.getInstance().getGroupJoinStatus(groupId, new Callback<List<GroupJoinStatusInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinStatusInfo> statusInfoList) {
                if (statusInfoList.size() > 0) {
                    if (statusInfoList.get(0).getReceiverStatus().equals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.PENDING_APPROVAL)) {
                        changeButton(false);
                        return;
                    } else if (statusInfoList.get(0).getReceiverStatus().equals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.APPROVED)) {
                        changeButton(true);
                        return;
                    }
                }
                // A code shared by the creator always shows join, even when verification is on.
                // For example, with isVerify true and an empty status list, the creator's code
                // shows join, while anyone else's code shows apply through changeButton(true).
                if (sharerId.equals(mGroupInfo.getCreatorId())) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            statusButton.setText(R.string.rce_join_the_group);
                            statusButton.setEnabled(true);
                        }
                    });
                } else {
                    changeButton(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // A failed status lookup leaves the button enabled, so the user can still try to
                // join.
                changeButton(true);
            }
        });
    }

    /**
     * Posts to the UI handler so it can be called from server callback threads. True enables the
     * button with apply or join text depending on isVerify; false disables it as applied.
     */
    private void changeButton(boolean isClick) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isClick) {
                    statusButton.setEnabled(true);
                    if (isVerify) {
                        statusButton.setText(R.string.rce_join_group_apply);
                    } else {
                        statusButton.setText(R.string.rce_join_the_group);
                    }
                } else {
                    statusButton.setEnabled(false);
                    statusButton.setText(R.string.rce_join_group_applied);
                }
            }
        });
    }

    /**
     * Serialises who shared the code and marks the action as a scan; the JSON string is sent with
     * the joinGroup request.
     */
    private String getJoinInfoString(String sharerId) {
        JoinInfo joinInfo = new JoinInfo();
        joinInfo.setOperatorId(sharerId);
        joinInfo.setType(JoinInfo.ActionType.SCANNER);
        return new Gson().toJson(joinInfo);
    }
}
