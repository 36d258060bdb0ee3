/*
 * Checks the form locally before making one network call. Both fields must be filled, the new
 * password must have at least six characters, match its confirmation, and differ from the old one;
 * the first failed check shows a toast and stops. The account comes from the bundle handed to
 * initAttach, or from the cached account when that value is empty. On success the page updates the
 * remembered password if one is stored for this account, then finishes the host activity; on
 * failure it re-enables the button.
 */
package com.ixdabex.workstudio.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;

/**
 * 修改密码（含首次登录改密）：账号由参数 UserNameString 传入，填原密码与两次新密码后提交，
 * 成功后关闭页面，用新密码重新登录
 */
public class changePasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the account name.
     */
    public static final String UserNameString = "userName";
    /**
     * Minimum new-password length, compared with String.length.
     */
    private static final int MIN_LENGTH = 6;

    private String userName;
    private EditText oldView, newView, confirmView;

    @Override
    protected int getCreateVIew() {
        return R.layout.zz_workstudio_change_password;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {
        // A null bundle or an empty value falls back to the cached login account below.
        userName = savedInstanceState == null ? null : savedInstanceState.getString(UserNameString);
        if (TextUtils.isEmpty(userName)) {
            userName = UserCache.getHongXinDongLiUserCache(getContext(), UserCache.USER_ACCOUNT);
        }
    }

    @Override
    protected void init(View view) {
        ((TextView) view.findViewById(R.id.zz_change_password_account)).setText("账号：" + userName);
        oldView = view.findViewById(R.id.zz_change_password_old);
        newView = view.findViewById(R.id.zz_change_password_new);
        confirmView = view.findViewById(R.id.zz_change_password_confirm);
        view.findViewById(R.id.zz_change_password_submit).setOnClickListener(this);
    }

    @Override
    protected void iniData() {
    }

    @Override
    public void onClick(View v) {
        // The old password is not trimmed, so spaces count as characters.
        String oldPassword = oldView.getText().toString();
        final String newPassword = newView.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast("密码不能为空");
            return;
        }
        // Length counts chars: "abc123" passes with 6, and "abc12" fails with 5.
        if (newPassword.length() < MIN_LENGTH) {
            ToastUtil.showToast("新密码至少" + MIN_LENGTH + "位");
            return;
        }
        if (!newPassword.equals(confirmView.getText().toString())) {
            ToastUtil.showToast("两次输入的新密码不一致");
            return;
        }
        // Checked only after the confirmation matches, so this is the last local rule.
        if (newPassword.equals(oldPassword)) {
            ToastUtil.showToast("新密码不能与原密码相同");
            return;
        }
        // Disabled so the request cannot be sent twice while it runs. Only the failure path
        // enables it again, because success closes the page.
        v.setEnabled(false);
        UserAuthTask.getInstance().changePassword(userName, oldPassword, newPassword, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                // The fragment may be detached by the time the callback runs. Without this check,
                // getActivity().finish() would throw a NullPointerException.
                if (getActivity() == null) {
                    return;
                }
                // 已记住的密码换成新密码
                if (userName.equals(UserCache.getHongXinDongLiUserCache(getContext(), UserCache.USER_ACCOUNT))
                        && !TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(getContext(), UserCache.USER_PASSWORD))) {
                    // Overwrites only when this account is the cached one and a password was
                    // saved, so a password is never stored for someone who had none remembered.
                    UserCache.setUserAccountPassword(getContext(), userName, newPassword);
                }
                ToastUtil.showToast("密码修改成功，请使用新密码登录");
                getActivity().finish();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                // Re-enables the captured button so the user can retry. Every failure shows the
                // same message.
                v.setEnabled(true);
                ToastUtil.showToast("密码修改失败，请检查原密码");
            }
        });
    }
}
