package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;

import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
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
        UserTask.getInstance().getStaffInfoList(selectedContactId, new Callback<List<StaffInfo>>() {
            @Override
            public void onSuccess(final List<StaffInfo> staffInfos) {
                TaskManager.getInstance().getUiHandler().post(() -> finishWith(selectedContactId, staffInfos));
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                TaskManager.getInstance().getUiHandler().post(() -> finishWith(selectedContactId, new ArrayList<StaffInfo>()));
            }
        });
    }

    private void finishWith(List<String> ids, List<StaffInfo> staffInfos) {
        ArrayList<StaffInfo> ordered = new ArrayList<>();
        for (String id : ids) {
            for (StaffInfo info : staffInfos) {
                if (id.equals(info.getUserId())) {
                    ordered.add(info);
                    break;
                }
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_PICKED_IDS, new ArrayList<>(ids));
        intent.putParcelableArrayListExtra(RESULT_SELECTED_CONTACTS, ordered);
        setResult(RESULT_OK, intent);
        finish();
    }
}
