/*
 * Lets the group owner pick another member to take over the group. On create it fixes the action
 * bar title, then loads the group info asynchronously and the member list from the local database.
 * isDataReady waits until both are present, drops the current user from the list and hands both to
 * the parent list screen through onDataReady. Tapping a member other than the current user asks
 * for confirmation, and confirming sends the transfer request: success closes the screen with a
 * result flag, failure shows a toast.
 */
package cn.rongcloud.group.search.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.util.Utils;
import cn.rongcloud.widget.GeneralDialog;

import java.util.List;

public class GroupTransferManagerActivity extends GroupMemberListActivity {

    /**
     * Members read from the database in initData; the current user is removed from this list
     * before it is shown.
     */
    private List<GroupMemberInfo> memberTemp;
    /**
     * Filled by the asynchronous group info callback and null until then, which keeps isDataReady
     * waiting.
     */
    private GroupInfo mGroupInfoTemp;
    /**
     * Title forced onto every action bar update by the updateActionBar override.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field must be set before updateActionBar runs, because the override reads this field
        // and not its argument.
        title = getString(R.string.rce_group_choose_new_owner);
        updateActionBar(false, null, null, title);
        initData();
    }

    private void initData() {
        GroupTask.getInstance().getGroupInfo(getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                mGroupInfoTemp = groupInfo;
                // Both sources call isDataReady, so whichever of the group info and the member
                // list arrives last passes the null check and publishes the data.
                isDataReady();
            }
        });
        memberTemp = GroupTask.getInstance().getGroupMembersFromDb(getTargetId());
        isDataReady();
    }

    private void isDataReady() {
        if (mGroupInfoTemp == null || memberTemp == null) {
            return;
        }
        for (GroupMemberInfo member : memberTemp) {
            if (IMTask.IMKitApi.getCurrentUserId().equals(member.getMemberId())) {
                // Only the first match is removed. The break right after it ends the for-each loop
                // before its iterator touches the changed list, which would otherwise throw
                // ConcurrentModificationException.
                memberTemp.remove(member);
                break;
            }
        }
        onDataReady(mGroupInfoTemp, memberTemp);
    }

    @Override
    public void onGroupMemberItemClick(String memberId) {
        GroupMemberInfo groupMemberInfo = getGroupMemberInfo(memberId);
        // An id with no member info is ignored, so nothing is shown.
        if (groupMemberInfo == null) {
            return;
        }
        //群主自己不能转交给自己
        if (!CacheTask.getInstance().getUserId().equals(groupMemberInfo.getMemberId())) {
            GeneralDialog dialog = new GeneralDialog(this, String.format(getString(R.string.rce_group_owner_transfer_confirm),
                    GroupTask.getInstance()
                            .getStaffDisplayNameInGroupFromCache(getTargetId(),groupMemberInfo.getMemberId(),groupMemberInfo.getName())));
            dialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    // Only confirming the dialog starts the transfer; dismissing it does nothing.
                    transferGroupOwner(groupMemberInfo.getMemberId());
                }
            });
            dialog.show();
        }
    }
    
    private void transferGroupOwner(String memberId) {
        // Checked before the request so an offline tap gets an immediate toast and no request is
        // made.
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        GroupTask.getInstance().transferGroupManager(getTargetId(), memberId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(GroupTransferManagerActivity.this, getString(R.string.rce_group_owner_transfer_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The screen reports the change back as RESULT_OK with this boolean extra set to
                // true, then closes.
                intent.putExtra("group_owner_transfer_success", true);
                setResult(Activity.RESULT_OK, intent);
                GroupTransferManagerActivity.this.finish();
            }
            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                super.onFalseOnUiThread(errorCode);
                // On failure the screen stays open, so the user can pick a member again.
                Toast.makeText(GroupTransferManagerActivity.this, getString(R.string.rce_group_owner_transfer_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The title argument is ignored and the stored title is always passed up, so every call keeps
     * the new-owner prompt. Before onCreate sets the field, the value passed up is null.
     */
    @Override
    public void updateActionBar(boolean showActionBar, String leftButtonText, String rightButtonText, String title) {
        super.updateActionBar(showActionBar,leftButtonText,rightButtonText,this.title);
    }
}
