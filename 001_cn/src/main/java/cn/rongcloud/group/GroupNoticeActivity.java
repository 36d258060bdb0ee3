/*
 * Shows a group's notice as read-only rich HTML with the publisher's name, avatar and publish
 * time, or an empty placeholder when there is none. onCreate binds the views and reads the group
 * id, publisher id and optional notice HTML from the intent. It then draws the locally stored
 * notice at once and redraws it when the server copy arrives. Alongside that, mute and manager
 * rules decide whether the re-edit button and the action-bar text button are shown. That text
 * button means "create" in the empty state and "clear" when a notice exists, and a successful
 * publish in the edit screen closes this screen.
 */
package cn.rongcloud.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.common.Const;
import cn.rongcloud.common.IntentRequestCode;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupNoticeInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.util.Utils;
import cn.rongcloud.widget.GeneralDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.richeditor.RichEditor;

public class GroupNoticeActivity extends BaseActivity {

    /**
     * Action-bar text button, assigned in onCreateActionBar rather than initView; setEmptyStatus
     * and setNoticeStatus swap its label and click action.
     */
    private TextView rightText;
    private TextView tvName;
    private ImageView ivAvatar;
    private TextView tvPublishTime;
    private RichEditor tvNoticeContent;
    private LinearLayout linearNoticeContainer;
    private LinearLayout linearEmpty;
    private Button btnReEdit;
    private String groupId;
    /**
     * User id from the intent whose name and avatar are shown as the publisher; the notice record
     * is not consulted for this.
     */
    private String createid;

    //跳转传值
    String SourceContent="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_notice);
        // Views must be bound before initGroupNotice, which fills them synchronously from the
        // local database.
        initView();
        groupId = getIntent().getStringExtra(Const.GROUP_ID);
        createid = getIntent().getStringExtra(Const.USER_ID);
        SourceContent=getIntent().getStringExtra(Const.GROUP_NOTICE);
        // The notice is drawn before the mute check, so buttons can appear and then be hidden once
        // the group info callback runs.
        initGroupNotice();
        initMuteStatus();
    }

    /**
     * The first check only ever hides: if isNoticeButtonVisible says no, both buttons go. Custom
     * groups then apply the manager-only rule to the cached info and again to a fresh server copy,
     * and either pass may show the buttons again.
     */
    private void initMuteStatus() {
        GroupTask.getInstance().getGroupMemberFromDb(groupId, IMTask.IMKitApi.getCurrentUserId()).getMemberMuteStatus();
        GroupTask.getInstance().getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo info) {
                info.getGroupMuteStatus();
                if(!isNoticeButtonVisible(info)) {
                    btnReEdit.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                }
                if (info.getType() == GroupInfo.GroupType.CUSTOM) {
                    setNoticeButtonVisibleIfManagerOnlyEnabled(info);
                    syncGroupInfoFromServer();
                }
            }
        });

    }
    private void syncGroupInfoFromServer() {
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo result) {
                setNoticeButtonVisibleIfManagerOnlyEnabled(result);
            }
        });
    }

    /**
     * Allowed when the group is not muted, or the current user is the manager, or the member is
     * whitelisted, but a blacklisted member is refused even then. For example, mute off with a
     * blacklisted member gives false, and mute on with a whitelisted member gives true.
     */
    private boolean isNoticeButtonVisible(GroupInfo info) {
        GroupTask.GroupMemberMuteStatus muteMemberStatus = GroupTask.getInstance()
                .getGroupMemberFromDb(groupId, IMTask.IMKitApi.getCurrentUserId()).getMemberMuteStatus();
        GroupTask.GroupMuteStatus groupMuteStatus = info.getGroupMuteStatus();
        if ((groupMuteStatus != GroupTask.GroupMuteStatus.MUTE_ON) || info.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())
                || muteMemberStatus.equals(GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST)) {
            if (muteMemberStatus.equals(GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The manager always gets both buttons. For others, manager-only mode hides them; otherwise
     * they are shown if isNoticeButtonVisible agrees and left unchanged if not. The manager is
     * matched against CacheTask's user id here, while isNoticeButtonVisible uses the IM kit's
     * current user id.
     */
    private void setNoticeButtonVisibleIfManagerOnlyEnabled(GroupInfo info) {
        if (!info.getManagerId().equals(CacheTask.getInstance().getUserId())) {
            if(GroupTask.getInstance().checkIfManagerOnlyEnabled(info)) {
                rightText.setVisibility(View.GONE);
                btnReEdit.setVisibility(View.GONE);
            } else {
                if(isNoticeButtonVisible(info)) {
                    rightText.setVisibility(View.VISIBLE);
                    btnReEdit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rightText.setVisibility(View.VISIBLE);
            btnReEdit.setVisibility(View.VISIBLE);
        }
    }

    private void initGroupNotice() {
        // The local copy gives an immediate screen; the server call that follows overwrites it on
        // success.
        GroupNoticeInfo noticeInfo = GroupTask.getInstance().getGroupNoticeFromDb(groupId);
        if (noticeInfo == null) {
            setEmptyStatus();
        } else {
            setNoticeStatus(noticeInfo);
        }
        updateNoticeFromServer();
    }

    private void updateNoticeFromServer() {
        GroupTask.getInstance().getGroupNotice(groupId, new SimpleResultCallback<GroupNoticeInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupNoticeInfo result) {
                setNoticeStatus(result);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                super.onFailOnUiThread(rceErrorCode);
                // Only a not-found error switches to the empty state; other failures keep whatever
                // the local copy showed.
                if (RceErrorCode.GROUP_NOTICE_NOT_FOUND.equals(rceErrorCode)) {
                    setEmptyStatus();
                }
            }
        });
    }

    private void setEmptyStatus() {
        linearEmpty.setVisibility(View.VISIBLE);
        linearNoticeContainer.setVisibility(View.GONE);
        rightText.setText(getString(R.string.rce_group_notice_create));
        // In the empty state the edit screen opens without a notice extra, so it starts blank.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(GroupNoticeActivity.this,GroupNoticeEditActivity.class);
            intent.putExtra(Const.GROUP_ID,groupId);
                startActivityForResult(intent, IntentRequestCode.CREATE_GROUP_NOTICE);
            }
        });
    }

    private void setNoticeStatus(GroupNoticeInfo noticeInfo) {
        linearEmpty.setVisibility(View.GONE);
        linearNoticeContainer.setVisibility(View.VISIBLE);
        // The publisher lookup is asynchronous, so the name and avatar may fill in after the time
        // and content.
        UserTask.getInstance().getStaffInfo(createid, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo info) {
                tvName.setText(GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupId, info.getUserId(), info.getName()));
                //头像赋值
                if (!TextUtils.isEmpty(info.getPortraitUrl())) {
                    RceGlideManager.getInstance()
                            .loadPortrait(Uri.parse(info.getPortraitUrl()), ivAvatar);
                } else {
                    RceGlideManager.getInstance()
                            .loadPortrait(info.getUserId(), ivAvatar, R.drawable.rc_default_portrait);
                }

            }
        });
        // createTime is read as epoch milliseconds and shown as year/month/day hour:minute on a
        // 24-hour clock, in the device time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        tvPublishTime.setText(format.format(new Date(noticeInfo.getCreateTime())));
        // A null or empty intent extra falls back to the notice's own content; both paths go
        // through sanitizeNoticeHtml.
        if(TextUtils.isEmpty(SourceContent)){
            tvNoticeContent.setHtml(sanitizeNoticeHtml(noticeInfo.getContent()));
        }else{
            tvNoticeContent.setHtml(sanitizeNoticeHtml(SourceContent));
        }
        btnReEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupNoticeActivity.this,GroupNoticeEditActivity.class);
                intent.putExtra(Const.GROUP_ID,groupId);
                // The edit screen receives the HTML as rendered here, after sanitizing, not the
                // raw stored content.
                intent.putExtra(Const.GROUP_NOTICE,tvNoticeContent.getHtml().toString());
                startActivityForResult(intent, IntentRequestCode.CREATE_GROUP_NOTICE);
            }
        });

        rightText.setText(getString(R.string.rce_group_notice_clear));
        // With a notice present the same button now clears it after a confirm dialog; each call
        // replaces the earlier listener.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDialog generalDialog = new GeneralDialog(GroupNoticeActivity.this,
                        getString(R.string.rce_group_confirm_clear_notice));
                generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        clearNotice();
                    }
                });
                generalDialog.show();
            }
        });
    }

    /**
     * A notice holding anything that can run script in the viewer (an on... handler, a script or
     * data URL, a character reference, a script/frame/object/embed/form/meta/base/link/svg/math
     * tag) is shown as its plain text; any other notice is shown exactly as published.
     */
    private static String sanitizeNoticeHtml(String html) {
        // Because && binds tighter than ||, null is returned as is, and any other html is returned
        // unchanged only when neither pattern matches. The second test first deletes every
        // character from 0x00 to 0x20, so a scheme split by spaces or newlines still counts, and
        // plain prose such as "Meta data: none" also matches. Example: "<p onclick=x>Hi</p>"
        // matches the handler pattern and becomes "Hi".
        if (html == null || !html.matches("(?is).*([^a-z0-9_]on[a-z]+\\s*=|&#|&colon|<\\s*(script|i?frame|object|embed|form|meta|base|link|svg|math)\\b).*")
                && !html.replaceAll("[\\x00-\\x20]", "").matches("(?is).*(script|data):.*")) {
            return html;
        }
        // Html.fromHtml drops the markup, htmlEncode escapes characters such as < and &, and
        // newlines become <br> so line breaks survive when the RichEditor renders the result as
        // HTML.
        return TextUtils.htmlEncode(Html.fromHtml(html).toString()).replace("\n", "<br>");
    }

    private void clearNotice() {
        // Offline, no clear request is sent and only a toast is shown.
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        GroupTask.getInstance().clearGroupNotice(groupId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(GroupNoticeActivity.this, getString(R.string.rce_group_notice_clear_success),
                        Toast.LENGTH_SHORT).show();
                // After a successful clear the screen switches to the empty state, which turns the
                // button back into "create".
                setEmptyStatus();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                super.onFalseOnUiThread(rceErrorCode);
                // A manager-only refusal gets its own message; every other failure gets the
                // generic clear-failed toast.
                if (RceErrorCode.GROUP_OPERATION_MANAGER_ONLY.equals(rceErrorCode)) {
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.rce_group_manager_only_operate_notice),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.rce_group_notice_clear_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        linearEmpty = findViewById(R.id.linear_group_notice_empty);
        linearNoticeContainer = findViewById(R.id.rce_group_notice_container);
        btnReEdit = findViewById(R.id.btn_group_notice_reedit);
        ivAvatar = findViewById(R.id.rce_group_notice_portrait);
        tvName = findViewById(R.id.rce_group_notice_name);
        tvPublishTime = findViewById(R.id.rce_group_notice_time);
        tvNoticeContent = findViewById(R.id.rce_group_notice_content);
        // Content is display-only here; editing happens in GroupNoticeEditActivity.
        tvNoticeContent.setInputEnabled(false);
    }



    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View ab = actionBar.setActionBar(R.layout.rce_actionbar_group);
        TextView head_name = ab.findViewById(R.id.tv_nav_group_title);
        head_name.setText(getString(R.string.rce_group_notice));
        ab.findViewById(R.id.imgbtn_nav_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText = ab.findViewById(R.id.tv_right_text);
        // Default label until setEmptyStatus or setNoticeStatus sets the real label and click
        // action.
        rightText.setText(getString(R.string.rce_group_notice_create));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GroupNoticeEditActivity sets RESULT_OK only after a successful publish; this screen then
        // closes instead of reloading.
        if(requestCode==IntentRequestCode.CREATE_GROUP_NOTICE&&resultCode==RESULT_OK){
            finish();
        }
    }
}
