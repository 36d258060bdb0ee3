/*
 * Adds behaviour to the contact multi-picker for starting a chat from the picked staff. On
 * confirm, the current user is added to the selection. A selection of exactly two people opens a
 * private chat with the other person. A larger selection opens the group-info screen through a
 * router action, and when that screen returns RESULT_OK the new group conversation is opened and
 * the picker closes.
 */
package cn.rongcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.rongcloud.common.Const;
import cn.rongcloud.common.IntentRequestCode;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.contact.R;
import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends ContactMultiPickActivity {
    private static final String TAG = "CreateGroupActivity";
    /**
     * A single toast is reused, so repeated over-limit picks do not stack several toasts.
     */
    private Toast mToast;
    /**
     * The time in milliseconds when the limit toast was last shown.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxLimit) {

        if (mToast == null) {
            mToast = Toast.makeText(
                    this,
                    String.format(getString(R.string.rce_group_member_maximum), 3000),
                    Toast.LENGTH_SHORT);
            mToast.show();
            time = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - time > 3000) {
            mToast.show();
            time = System.currentTimeMillis();
        }
    }

    @Override
    protected void onClickConfirmButton(List<String> staffs) {

        ArrayList<String> list = new ArrayList<>();
        list.addAll(staffs);
        // The current user is always part of the member list. For example, picking one colleague
        // gives a list of size 2, which leads to a private chat.
        if (!list.contains(IMTask.IMKitApi.getCurrentUserId())) {
            list.add(IMTask.IMKitApi.getCurrentUserId());
        }
        RongLog.i(TAG, "click confirm button,size:" + list.size());
        createGroup(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // CHAT_GROUP_CREATE is the group-info screen started in createGroup; on success it
                // opens the new group conversation and closes this picker.
                case IntentRequestCode.CHAT_GROUP_CREATE:
                    final String targetId = data.getStringExtra(Const.TARGET_ID);
                    final String targetName = data.getStringExtra(Const.NAME);
                    RongIM.getInstance().startConversation(CreateGroupActivity.this, Conversation.ConversationType.GROUP, targetId, targetName);
                    finish();
                    break;
                default:

                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
                // Results other than RESULT_OK, whatever their request code, go to the picker's
                // own handling.
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void createGroup(ArrayList<String> staffIds) {
        // A list holding one entry or none, for example just the current user, does nothing.
        if (null == staffIds || staffIds.size() <= 1) {
            return;
        }
        if (staffIds.size() == 2) {
            final String groupId;
            String targetId = staffIds.get(0);
            // The other person is whichever entry is not the cached own staff id. If the first
            // entry is the user, the second is taken.
            if (targetId.equals(CacheTask.getInstance().getMyStaffInfo().getUserId())){
                targetId = staffIds.get(1);
            }
            groupId = targetId;
            UserTask.getInstance().getStaffInfo(groupId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // The chat title is the staff alias when it is not empty, and the staff name
                    // otherwise.
                    String targetTitle = TextUtils.isEmpty(staffInfo.getAlias())? staffInfo.getName() : staffInfo.getAlias();
                    IMTask.IMKitApi.startPrivateChat(CreateGroupActivity.this, staffInfo.getUserId(), targetTitle);
                    finish();
                }
            });

        }else {
            Intent intent = new Intent();
            // With three or more members, the group-info screen is found by an action string made
            // of the router's prefix plus a fixed class path. Its result comes back in
            // onActivityResult under CHAT_GROUP_CREATE.
            intent.setAction(RouterFactory.getInstance().getActionPrefix(this) + "cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity");
            intent.putStringArrayListExtra("groupMembers", staffIds);
            startActivityForResult(intent, IntentRequestCode.CHAT_GROUP_CREATE);
        }
    }


}
