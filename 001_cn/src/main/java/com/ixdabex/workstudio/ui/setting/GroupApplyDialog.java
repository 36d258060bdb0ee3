/*
 * A centered dialog that submits the text typed into its single field through GetGroupApplySubmit,
 * together with the group ID and start value passed to setGroupID. Call setGroupID and setonClick
 * before the submit button is pressed, because the success path calls click.onSucceed with the
 * submitted text without a null check.
 */
package com.ixdabex.workstudio.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.minterface.OnClickListen;

public class GroupApplyDialog extends Dialog implements View.OnClickListener {
    OnClickListen click;
    EditText group_dialog_content;
    private String GroupID,start;

    public GroupApplyDialog(Context context) {
        super(context, R.style.dialog_theme_center_dispay);

    }
    public void setGroupID(String groupID,String start){
        this.GroupID = groupID;
        this.start = start;
    }

    public void setonClick(OnClickListen click) {
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_apply);
        group_dialog_content = (EditText) findViewById(R.id.group_dialog_content);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered, so every click here goes to submitData. Empty text
        // is sent as it is.
        submitData();
    }
    void submitData() {
        String content = group_dialog_content.getText().toString();
        UserAuthTask.getInstance().GetGroupApplySubmit(GroupID,start,content, new SimpleResultCallback<Object>() {
            @Override
            public void onSuccessOnUiThread(Object result) {
                ToastUtil.showToast("提交成功");
                // On success the caller is notified with the submitted text before the dialog
                // closes. On failure only a toast is shown, the caller is not notified, and the
                // dialog still closes.
                click.onSucceed(content);
                GroupApplyDialog.this.dismiss();
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                ToastUtil.showToast("提交失败");
                GroupApplyDialog.this.dismiss();
            }
        });
    }

}
