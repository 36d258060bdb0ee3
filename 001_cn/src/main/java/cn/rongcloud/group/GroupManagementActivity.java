/*
 * Builds an owner's group management screen in code: three switches, a transfer entry and a
 * dismiss entry. loadGroupInfo sets the switches from the server before any listener is bound,
 * then binds them, so each later flip sends one server request. A failed request shows a toast,
 * flips the switch back with its listener cleared, and then rebinds all three switches. Results
 * reach the caller through setResult extras. updateResult runs after an owner-only change or a
 * completed transfer, and a separate result is set when dismissal succeeds, which also finishes
 * the activity.
 */
package cn.rongcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.common.Const;
import cn.rongcloud.common.IntentRequestCode;
import cn.rongcloud.contact.R;
import cn.rongcloud.group.search.activities.GroupTransferManagerActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.widget.ListItemSwitchButton;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.PromptDialog;

/**
 * 群管理（群主）：仅群主可管理、入群验证、全员禁言、转让群主、解散群组。
 * 结果通过 group_owner_only / group_owner_transfer_success / group_dismiss_success 返回
 */
public class GroupManagementActivity extends BaseActivity {
    /**
     * Read from the launching intent; every server call on this screen uses it.
     */
    private String groupId;
    /**
     * Last owner-only state confirmed by the server, reported in the result.
     */
    private boolean ownerOnly;
    /**
     * Set only in onActivityResult, after a transfer succeeds.
     */
    private boolean transferSuccess;
    private ListItemSwitchButton ownerOnlySwitch;
    private ListItemSwitchButton joinVerifySwitch;
    private ListItemSwitchButton muteAllSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(Const.GROUP_ID);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ownerOnlySwitch = addSwitch(content, R.string.zz_common_group_owner_only);
        joinVerifySwitch = addSwitch(content, R.string.zz_common_group_join_verify);
        muteAllSwitch = addSwitch(content, R.string.zz_common_group_mute_all);
        ListItemTextView transfer = new ListItemTextView(this);
        transfer.setTitle(getString(R.string.zz_common_group_transfer_owner));
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupManagementActivity.this, GroupTransferManagerActivity.class);
                intent.putExtra(Const.TARGET_ID, groupId);
                startActivityForResult(intent, IntentRequestCode.TRANSFER_GROUP_OWNER);
            }
        });
        content.addView(transfer);
        ListItemTextView dismiss = new ListItemTextView(this);
        dismiss.setTitle(getString(R.string.zz_common_group_dismiss));
        dismiss.setArrowVisibility(View.GONE);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDismiss();
            }
        });
        content.addView(dismiss);
        setContentView(content);
        // Switch listeners stay unbound until this load succeeds, so until then a toggle sends
        // nothing to the server. A null GroupInfo leaves them unbound.
        loadGroupInfo();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_common_group_management);
    }

    private ListItemSwitchButton addSwitch(LinearLayout content, int titleRes) {
        ListItemSwitchButton item = new ListItemSwitchButton(this);
        item.setTitle(titleRes);
        content.addView(item);
        return item;
    }

    private void loadGroupInfo() {
        GroupTask.getInstance().getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo info) {
                if (info == null) {
                    return;
                }
                // The owner-only state comes from a GroupTask check on info rather than from a
                // getter on info.
                ownerOnly = GroupTask.getInstance().checkIfManagerOnlyEnabled(info);
                ownerOnlySwitch.setCheckedImmediately(ownerOnly);
                joinVerifySwitch.setCheckedImmediately(info.getJoinVerify() == GroupTask.GroupJoinVerify.VERIFY_ON);
                muteAllSwitch.setCheckedImmediately(info.getGroupMuteStatus() == GroupTask.GroupMuteStatus.MUTE_ON);
                // Bound only after the initial values are applied, so setting the server state
                // triggers no update requests.
                bindSwitchListeners();
            }
        });
    }

    /**
     * 服务端失败时开关恢复原状态
     */
    private void bindSwitchListeners() {
        ownerOnlySwitch.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Only this switch stores the confirmed value and refreshes the activity result on
                // success. isChecked is final so the callback can capture the requested value.
                GroupTask.getInstance().setOperationGroupOwnerOnly(groupId, isChecked, new SwitchCallback(ownerOnlySwitch, isChecked) {
                    @Override
                    public void onTrueOnUiThread() {
                        ownerOnly = isChecked;
                        updateResult();
                    }
                });
            }
        });
        joinVerifySwitch.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Success for join verification and mute-all is silent: SwitchCallback's
                // onTrueOnUiThread is empty, and no result is set.
                GroupTask.getInstance().updateGroupPermission(groupId,
                        isChecked ? GroupTask.GroupJoinVerify.VERIFY_ON : GroupTask.GroupJoinVerify.VERIFY_OFF,
                        new SwitchCallback(joinVerifySwitch, isChecked));
            }
        });
        muteAllSwitch.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GroupTask.getInstance().setAllMembersMuteStatus(groupId,
                        isChecked ? GroupTask.GroupMuteStatus.MUTE_ON : GroupTask.GroupMuteStatus.MUTE_OFF,
                        new SwitchCallback(muteAllSwitch, isChecked));
            }
        });
    }

    /**
     * Keeps the switch and the value that was requested, so a failure can restore the opposite
     * value.
     */
    private class SwitchCallback extends BooleanResultCallback {
        private final ListItemSwitchButton item;
        private final boolean checked;

        SwitchCallback(ListItemSwitchButton item, boolean checked) {
            this.item = item;
            this.checked = checked;
        }

        @Override
        public void onTrueOnUiThread() {
        }

        @Override
        public void onFalseOnUiThread(RceErrorCode errorCode) {
            super.onFalseOnUiThread(errorCode);
            Toast.makeText(GroupManagementActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
            // With the listener cleared, reverting the switch cannot reach onCheckedChanged and
            // send another request. Example: mute-all is turned on (checked true), the server
            // fails, and the switch is set back to false with nothing bound.
            item.setSwitchButtonChangedListener(null);
            item.setCheckedImmediately(!checked);
            // Rebinds all three switches, not just this one, giving each a new listener.
            bindSwitchListeners();
        }
    }

    /**
     * Replaces any earlier result, and both flags are always sent together.
     */
    private void updateResult() {
        Intent intent = new Intent();
        intent.putExtra("group_owner_only", ownerOnly);
        intent.putExtra("group_owner_transfer_success", transferSuccess);
        setResult(RESULT_OK, intent);
    }

    private void confirmDismiss() {
        PromptDialog.newInstance(this, getString(R.string.zz_common_group_dismiss_confirm))
                .setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        GroupTask.getInstance().deleteGroup(groupId, new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                Intent intent = new Intent();
                                // A separate result that carries only the dismiss flag and
                                // replaces any earlier owner-only result.
                                intent.putExtra("group_dismiss_success", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode errorCode) {
                                super.onFalseOnUiThread(errorCode);
                                // On failure the screen stays open.
                                Toast.makeText(GroupManagementActivity.this, R.string.rce_operation_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                }).show();
    }

    /**
     * 转让群主后自己不再是群主，关闭群管理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with group_owner_transfer_success set to true counts; anything else
        // leaves this screen open.
        if (requestCode == IntentRequestCode.TRANSFER_GROUP_OWNER && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra("group_owner_transfer_success", false)) {
            transferSuccess = true;
            // The result is set before finish, so the caller receives transferSuccess together
            // with the current ownerOnly.
            updateResult();
            finish();
        }
    }
}
