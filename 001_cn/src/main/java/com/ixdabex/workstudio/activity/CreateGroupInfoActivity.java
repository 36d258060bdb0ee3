/*
 * Plugs the app's group-creation request into the group info screen: setReWriteCreateGroup sends
 * the name, portrait, member IDs, reason and user fields held by the parent class through
 * UserAuthTask, then reports the server's code in a toast.
 */
package com.ixdabex.workstudio.activity;

import android.util.Log;

import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;

import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.UserAuthTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupInfoActivity extends SetGroupInfoActivity {

    @Override
    public void setReWriteCreateGroup() {
        UserAuthTask.getInstance().setReWriteCreateGroupTow(groupName, groupPortraitUrl, ids, reasonForApplyingString, User_ID, User_name, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                Log.e("onSuccessOnUiThread: ", result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String message = resultJson.getString("message");
                    int code = resultJson.getInt("code");
                    Log.e("onSuccessOnUiThread: ", "code " + code);
                    // Code 2000 means success and 9201 means the member limit was hit; any other
                    // code shows the server's own message.
                    if (code == 2000) {
                        ToastUtil.showToast("邀请成功");
                    } else if (code == 9201) {
                        ToastUtil.showToast("创建群聊不能大于5人");
                    } else {
                        ToastUtil.showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a reply that parses and also after one that throws JSONException,
                // so the screen closes once the server has answered.
                loadingDialog.dismiss();
                finish();
            }

            // On failure the loading dialog is dismissed here and the screen stays open for a retry.
            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                loadingDialog.dismiss();
                // Clearing isCreatingGroup lets a later create tap start a new request.
                isCreatingGroup = false;
            }
        });
    }
}
