/*
 * Reuses the group picker to invite contacts into an existing group, whose ID comes in the
 * "groupID" extra. Clicks are fully overridden without calling the parent handler. Confirm
 * therefore sends the selected tree IDs through UserAuthTask.GroupAdd under a loading dialog
 * instead of creating a group, and back closes the screen directly.
 */
package com.ixdabex.workstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.rongcloud.widget.LoadingDialog;

import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.fragment.ContactsHeadListFragment;

import java.util.ArrayList;

public class CreateGroupChatAddActivity extends CreateGroupChatActivity {

    public String uncheckableLists = "uncheckableLists";
    ArrayList<String> uncheckableIds;
    String groupID = "";
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent: getUncheckableIds turns a missing list into an empty one,
        // while groupID then becomes null.
        uncheckableIds = (ArrayList<String>) getIntent().getSerializableExtra(uncheckableLists);
        groupID = getIntent().getStringExtra("groupID");
        // Created here because onGroupAdd shows it before the request and each callback dismisses
        // it.
        loadingDialog = LoadingDialog.create(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_text:
                searchDate(edit_text.getText().toString());
                break;
            case R.id.confirm:
                onGroupAdd();
                break;
            // Unlike the parent, this opens the picked list even when nothing is selected, and it
            // leaves the search bar visible.
            case R.id.image_right:
                Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (fragmentById instanceof ContactsHeadListFragment) {
                    return;
                }
                h_relate.setVisibility(View.GONE);
                initChangeFragment(R.id.frame, new ContactsHeadListFragment());
                break;
        }
    }

    @Override
    public String setTitleName() {
        return "选择联系人";
    }

    public ArrayList<String> getUncheckableIds() {
        return uncheckableIds == null ? new ArrayList<>() : uncheckableIds;
    }

    /**
     * Sends listID as it stands at tap time. On success the screen closes with a toast; on failure
     * it stays open so the user can try again.
     */
    private void onGroupAdd() {
        loadingDialog.show();
        UserAuthTask.getInstance().GroupAdd(groupID, listID, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                loadingDialog.dismiss();
                finish();
                ToastUtil.showToast("邀请成功");
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                loadingDialog.dismiss();
                ToastUtil.showToast("邀请失败");
            }
        });
    }

    private void onAddSuccess() {
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(listID);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("pickedIds", ids);
        setResult(RESULT_OK, intent);
        finish();
    }
}
