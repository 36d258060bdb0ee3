/*
 * Forces a password change on first login. The user enters and confirms a new password, which is
 * checked locally and then sent to AuthTask.changePassword together with the old password from the
 * launching intent. Text watchers keep the OK button enabled only while both fields hold text.
 * Success logs out and restarts LoginActivity in a fresh task; a format error from the server is
 * explained with rules built from the password feature config. The first back press is swallowed,
 * so the normal way out is a successful change.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.config.NotificationModule;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.PromptDialog;

public class FirstLoginResetPwdActivity extends BaseNoActionbarActivity {
    private final String TAG = getClass().getSimpleName();

    private ClearWriteEditText newPwd, confirmPwd;
    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_login_reset_pwd);
        initView();
    }

    private void initView() {
        newPwd = findViewById(R.id.rce_login_reset_pwd);
        confirmPwd = findViewById(R.id.rce_login_reset_confirm_pwd);
        okBtn = findViewById(R.id.rce_login_reset_pwd_ok);
        initClearEditTextListener();
        okBtn.setOnClickListener(resetPwd);
    }

    private void initClearEditTextListener() {
        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher checks its own new text plus the other field, so the button follows
                // whichever field changed last.
                if (s.length() >= 1 && !TextUtils.isEmpty(confirmPwd.getText())) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPwd.addTextClearListener(new ClearWriteEditText.OnTextClearListener() {
            @Override
            public void onTextClear(View view) {
                // Clearing the new password also clears the confirmation, whose watcher then
                // disables the button.
                confirmPwd.setText("");
            }
        });

        confirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 1 && !TextUtils.isEmpty(newPwd.getText())) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    View.OnClickListener resetPwd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == okBtn) {
                handleResetPwd();
            }
        }
    };

    private void handleResetPwd() {
        // The old password comes from the launching screen under the extra login_oldPwd; it is
        // compared with the new one and then sent with it.
        String orignPassword = getIntent().getStringExtra("login_oldPwd");
        getIntent().getStringExtra("login_account");

        final String newPassword = newPwd.getText();
        String retypePassword = confirmPwd.getText();

        // Checks run in this order, and the first failure shows a toast and stops: empty, any
        // space, mismatch, same as the old password. For example, "abc 123" typed twice fails at
        // the space check before equality is tested.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(retypePassword)) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_change_password_empty));
            return;
        }
        if (newPassword.contains(" ") || retypePassword.contains(" ")) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_change_password_contain_spacing));
            return;
        }
        if (!newPassword.equals(retypePassword)) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_change_password_not_equal));
            return;
        }
        if (orignPassword.equals(newPassword)) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_change_password_equal));
            return;
        }
        // Read before the call so the failure callback can describe the configured rules.
        final Password config = FeatureConfigManager.getInstance().getPassword();
        AuthTask.getInstance().changePassword(newPassword, orignPassword, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                RongLog.d(TAG, "changePwdSuccess");
                backToLogin();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                super.onFalseOnUiThread(errorCode);
                RongLog.d(TAG, "changePwdFail: " + errorCode);
                // A failure of any kind marks the first reset as not succeeded in the cache.
                CacheTask.getInstance().setFirstResetPwdSuccess(false);
                // The message is assembled for every failure but shown only for
                // USER_PASSWORD_FORMAT_ERROR. It holds the format text and the min/max limit, then
                // the number, letter and symbol parts for each rule whose flag is 1, with a comma
                // string before the letter and symbol parts. Other errors get only the base
                // handling and a log line.
                StringBuilder errorPwd = new StringBuilder();
                errorPwd.append(getResources().getString(R.string.password_format_error));
                errorPwd.append(String.format(getResources().getString(R.string.password_min_max_limit), config.getMinimumLength(), config.getMaxLength()));

                if (config.getNumber() == 1) {
                    errorPwd.append(getResources().getString(R.string.password_number));
                }
                if (config.getWord() == 1) {
                    errorPwd.append(getResources().getString(R.string.password_comma))
                            .append(getResources().getString(R.string.password_character));
                }
                if (config.getSymbol() == 1) {
                    errorPwd.append(getResources().getString(R.string.password_comma))
                            .append(getResources().getString(R.string.password_special_character));
                }

                if (errorCode.equals(RceErrorCode.USER_PASSWORD_FORMAT_ERROR)) {
                    Utils.showErrorMessageToast(FirstLoginResetPwdActivity.this, errorPwd.toString());
                }
            }
        });
    }

    /**
     * Accepts 6 to 16 characters inclusive, and returns false for empty or null. For example,
     * "abc12" (5 characters) fails and "abc123" passes.
     */
    private boolean isPasswordLengthValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (password.length() < 6
                || password.length() > 16) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is consumed; repeats from a held key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        RongLog.d(TAG, "onDestroy");
        super.onDestroy();
    }


    /**
     * Logs out and clears the notification count first, then starts LoginActivity with the LOGOUT
     * extra. NEW_TASK | CLEAR_TASK drops every activity of the old task, so the user lands on a
     * fresh login screen.
     */
    private void backToLogin() {
        AuthTask.getInstance().logout(null);
        NotificationModule.removeCount(getApplicationContext());
        Intent intent = new Intent();
        intent.putExtra(Const.LOGOUT, true);
        intent.setClass(FirstLoginResetPwdActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; only the positive button
     * dismisses it.
     */
    private void showDialog(String content) {
        final PromptDialog dialog = PromptDialog.newInstance(FirstLoginResetPwdActivity.this, content);
        dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        dialog.disableCancel();
        dialog.setCancelable(false);
        dialog.show();
    }
}
