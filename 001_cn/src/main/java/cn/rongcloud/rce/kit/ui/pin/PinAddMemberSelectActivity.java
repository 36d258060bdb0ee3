/*
 * Overrides the contact multi-picker's confirm step to fetch staff info for the chosen ids. On
 * success it returns RESULT_OK with both the id list and the staff list, ordered by the ids. If
 * fetching the staff info fails, the picker closes with RESULT_CANCELED and no data.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;

import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择必达/会议邀请的接收人：从通讯录多选，确定后按选择顺序返回接收人的人员信息（RESULT_SELECTED_CONTACTS）
 */
public class PinAddMemberSelectActivity extends ContactMultiPickActivity {

    @Override
    protected void onClickConfirmButton(final List<String> selectedContactId) {
        UserTask.getInstance().getStaffInfoList(selectedContactId, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                // The fetched list may come back in any order, so finishWith reorders it by
                // selection before returning.
                finishWith(selectedContactId, staffInfos);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Nothing is returned on failure, so the caller keeps its current receivers.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void finishWith(List<String> ids, List<StaffInfo> staffInfos) {
        ArrayList<StaffInfo> ordered = PinConstant.orderByIds(ids, staffInfos);
        Intent intent = new Intent();
        // Copied into an ArrayList because the extra needs that concrete type. Ids with no staff
        // info still appear here but not in the contacts list.
        intent.putStringArrayListExtra(RESULT_PICKED_IDS, new ArrayList<>(ids));
        intent.putParcelableArrayListExtra(RESULT_SELECTED_CONTACTS, ordered);
        setResult(RESULT_OK, intent);
        finish();
    }
}
