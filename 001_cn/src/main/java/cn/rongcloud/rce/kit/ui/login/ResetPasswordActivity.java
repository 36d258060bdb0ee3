/*
 * Runs a three-step password reset: request a code for an account, check the code with the server,
 * then submit a new password. The enum state picks which layout section is shown and what the
 * action button does. Apart from the restore in onCreate, the state only moves forward inside
 * server success callbacks. The account, the state and the token returned by code verification are
 * saved and restored when the activity is recreated. A 60-second DownTimer drives the code
 * button's countdown label and look through onTick and onFinish, while text watchers switch the
 * code and action buttons on as input becomes valid.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimer;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.widget.ClearWriteEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActivity implements DownTimerListener, View.OnClickListener {

    /**
     * Bundle key for the step's ordinal, which the int overload of valueOf turns back into a step.
     */
    public static final String STATE = "RESET_STATE";
    /**
     * Eleven digits in all: a listed three-digit prefix followed by eight digits, so "13812345678"
     * matches and "12812345678" does not.
     */
    public static final String MOBILE_PHONE_PATTERN = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[7])|(17[0|3|6|7|8]))\\d{8}$";

    /**
     * Code typed by the user, sent to the server when the action button is pressed in the code
     * step.
     */
    private String verifyCode;
    private ClearWriteEditText verifyCodeClearWriteEditText;
    private ClearWriteEditText passwordClearWriteEditText;
    private ClearWriteEditText passwordConfirmClearWriteEditText;
    private TextView verifyCodeTextView;

    /**
     * Set when the server rejects a code request as too frequent; onTick skips its label updates
     * while it is set, and onFinish clears it.
     */
    private boolean getCodeOverFrequnetly;
    /**
     * Account captured when a code is requested, then reused for code verification and the final
     * reset.
     */
    private String account;
    private ClearWriteEditText accountClearWriteEditText;
    private TextView resetToast;
    private Button actionButton;
    private View underline;
    private View underlineFocus;

    /**
     * Current step; it decides visibility in updateViewByResetPasswordState and the branch taken
     * in handleActionButtonClicked.
     */
    private ResetPasswordState resetPasswordState = ResetPasswordState.RESET_PASSWORD_INIT;

    private enum ResetPasswordState {
        RESET_PASSWORD_INIT,
        RESET_PASSWORD_VERIFY_CODE,
        RESET_PASSWORD_CHANGE_PASSWORD;

        /**
         * Maps a saved ordinal back to a step (0 to INIT, 2 to CHANGE_PASSWORD); an unknown number
         * such as 5 falls back to INIT.
         */
        public static ResetPasswordState valueOf(int state) {
            for (ResetPasswordState element : ResetPasswordState.values()) {
                if (state == element.ordinal()) {
                    return element;
                }
            }
            return RESET_PASSWORD_INIT;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_reset_password);
        // Restores the state before initView, because initView builds the screen from
        // resetPasswordState.
        if(savedInstanceState != null){
            resetPasswordState = ResetPasswordState.valueOf(savedInstanceState.getInt(STATE));
            account = savedInstanceState.getString("RESET_ACCOUNT");
            verificationCode = savedInstanceState.getString("RESET_VERIFICATION_CODE");
        }
        initView();
        // Listeners are attached after initView has looked the views up, so the fields are not
        // null here.
        verifyCodeTextView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Token returned by a successful code check; resetPassword sends it instead of the raw code.
     */
    private String verificationCode;

    private void initView() {
        accountClearWriteEditText = (ClearWriteEditText) findViewById(R.id.account);
        verifyCodeClearWriteEditText = (ClearWriteEditText) findViewById(R.id.verifyCode);
        passwordClearWriteEditText = (ClearWriteEditText) findViewById(R.id.newPassword);
        passwordConfirmClearWriteEditText = (ClearWriteEditText) findViewById(R.id.confirmPassword);
        verifyCodeTextView = (TextView) findViewById(R.id.tv_verifyCode);
        resetToast = (TextView) findViewById(R.id.resetToast);
        actionButton = (Button) findViewById(R.id.actionButton);
        underline = findViewById(R.id.underline);
        underlineFocus = findViewById(R.id.underline_focus);
        // 根据状态更新View
        updateViewByResetPasswordState();
    }

    /**
     * INIT and VERIFY_CODE show the code section; CHANGE_PASSWORD shows the password section and
     * relabels the button. Each call registers its text listeners again.
     */
    private void updateViewByResetPasswordState() {
        if (resetPasswordState.equals(ResetPasswordState.RESET_PASSWORD_INIT) || resetPasswordState.equals(ResetPasswordState.RESET_PASSWORD_VERIFY_CODE)) {
            findViewById(R.id.ll_verifyCode).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_reset_password).setVisibility(View.GONE);
            initEditTextListener();
            // In INIT the code button starts greyed until the account watcher sees a valid number;
            // a restored VERIFY_CODE step keeps it usable.
            if (resetPasswordState.equals(ResetPasswordState.RESET_PASSWORD_INIT)) {
                setVerifyCodeEnable(false);
            } else {
                setVerifyCodeEnable(true);
            }
        } else {
            findViewById(R.id.ll_verifyCode).setVisibility(View.GONE);
            findViewById(R.id.ll_reset_password).setVisibility(View.VISIBLE);
            initPasswordEditTextListener();
            actionButton.setText(R.string.rce_OK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the step as an ordinal, so the enum's constant order has to stay stable for
        // restore to work.
        outState.putInt(STATE, resetPasswordState.ordinal());
        outState.putString("RESET_ACCOUNT", account);
        outState.putString("RESET_VERIFICATION_CODE", verificationCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_verifyCode) {
            handleVerifyCodeClicked();
        } else if (v.getId() == R.id.actionButton) {
            handleActionButtonClicked();
        }
    }

    private void initEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the prompt once the typed account differs from the one a code was last
                // requested for.
                if (!TextUtils.isEmpty(account) && !account.equals(s.toString())) { // 输入的手机号和之前获取验证码的手机号不一样
                    resetToast.setText(null);
                }
                // Example: "1381234567" has ten digits and keeps the button greyed; adding one
                // more digit enables it.
                setVerifyCodeEnable(s.length() == 11 && ResetPasswordActivity.isMobileNumber(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The action button follows the code field only in the code step: any text enables
                // it and an empty field disables it.
                if (resetPasswordState.equals(ResetPasswordState.RESET_PASSWORD_VERIFY_CODE)) {
                    if (s.length() > 0) {
                        actionButton.setEnabled(true);
                    } else {
                        actionButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 监听验证码输入的光标变化
        verifyCodeClearWriteEditText.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the two underline views so exactly one of them is visible for each focus
                // state.
                underline.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                underlineFocus.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * These watchers do nothing; the password checks run when the action button is pressed.
     */
    private void initPasswordEditTextListener() {
        passwordClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordConfirmClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks that an account is typed and the network is up, starts the countdown, then asks the
     * server to send a code.
     */
    private void handleVerifyCodeClicked() {
        account = accountClearWriteEditText.getText();

        if (TextUtils.isEmpty(account)) {// 未输入手机号
            Toast.makeText(this, R.string.rce_enter_account_please, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isNetWorkAvailable(this)) {// 无网络
            Toast.makeText(this, R.string.rce_group_network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The timer starts before the server replies, so the button counts down whatever the
        // outcome. Each onTick call greys the button again.
        final DownTimer downTimer = new DownTimer();// 获取验证码计时器
        downTimer.setListener(this);
        downTimer.startDown(60000L);
        // 调用server发送验证码
        AuthTask.getInstance().requestCode(account, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String s) {
                resetToast.setText(R.string.rce_verify_code_sent_prompt);
                resetToast.setTextColor(getResources().getColor(R.color.color_primary));
                // Only a successful send enters the code step. Until then
                // handleActionButtonClicked has no branch for INIT, so the action button does
                // nothing.
                resetPasswordState = ResetPasswordState.RESET_PASSWORD_VERIFY_CODE;
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                resetToast.setText(ProviderConfig.getReminderMessage(errorCode, ResetPasswordActivity.this));
                // An unknown account stops the countdown and resets the label, leaving the code
                // button greyed.
                if (errorCode.equals(RceErrorCode.USER_NOT_FOUND)) {// 账号不存在
                    downTimer.stopDown();
                    setVerifyCodeEnable(false);
                    verifyCodeTextView.setText(R.string.rce_send_code);
                } else if (RceErrorCode.USER_SEND_CODE_OVER_FREQUENCY.equals(errorCode)) {// 请求验证码过于频繁
                    getCodeOverFrequnetly = true;
                    setVerifyCodeEnable(false);
                    verifyCodeTextView.setText(R.string.rce_verify_code_get_again);
                }
            }

        });
    }

    private void handleActionButtonClicked() {
        // Code step: sends the account and the typed code, and only moves on to the password step
        // on success.
        if (resetPasswordState.equals(ResetPasswordState.RESET_PASSWORD_VERIFY_CODE)) {// 验证验证码
            verifyCode = verifyCodeClearWriteEditText.getText();
            // 调用sever 验证验证码
            AuthTask.getInstance().verifyCode(account, verifyCode, new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(String s) {
                    // Keeps the server token for the reset call and for saved state.
                    verificationCode = s;
                    resetPasswordState = ResetPasswordState.RESET_PASSWORD_CHANGE_PASSWORD;
                    // Switches the layout first, so the password field being focused is already
                    // visible.
                    updateViewByResetPasswordState();
                    passwordClearWriteEditText.requestFocus();
                    resetToast.setText(null);
                    resetToast.setTextColor(getResources().getColor(R.color.color_remind));
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    resetToast.setTextColor(getResources().getColor(R.color.color_remind));
                    resetToast.setText(ProviderConfig.getReminderMessage(errorCode, ResetPasswordActivity.this));
                }
            });
        } else if (resetPasswordState.equals(ResetPasswordState.RESET_PASSWORD_CHANGE_PASSWORD)) {// 修改密码
            String passwordNew = passwordClearWriteEditText.getText();
            String passwordConfirm = passwordConfirmClearWriteEditText.getText();
            final Password password = FeatureConfigManager.getInstance().getPassword();
            // Checks run in order: empty, then spaces, then mismatch, and only then the server.
            // Example: "abc 12" in both fields shows the spacing message.
            if (TextUtils.isEmpty(passwordNew) || TextUtils.isEmpty(passwordConfirm)) {
                resetToast.setVisibility(View.VISIBLE);
                resetToast.setText(R.string.rce_change_password_empty);
            } else {
                if (passwordNew.contains(" ") || passwordConfirm.contains(" ")) {
                    resetToast.setVisibility(View.VISIBLE);
                    resetToast.setText(R.string.rce_change_password_contain_spacing);
                } else if (!passwordNew.equals(passwordConfirm)) {
                    resetToast.setVisibility(View.VISIBLE);
                    resetToast.setText(R.string.rce_change_password_not_equal);
                } else {
                    // Sends the confirmed password, which equals the new one at this point,
                    // together with the token from the code step.
                    AuthTask.getInstance().resetPassword(account, passwordConfirm, verificationCode, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(ResetPasswordActivity.this, R.string.rce_reset_password_success, Toast.LENGTH_SHORT).show();
                            ResetPasswordActivity.this.finish();
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode resultCode) {
                            super.onFalseOnUiThread(resultCode);
                            // 检查密码格式不正确
                            resetToast.setVisibility(View.VISIBLE);
                            // Builds the format hint from the feature config. Example: min 6, max
                            // 16, number 1, word 1, symbol 0 gives the error text, the limit text
                            // filled with 6 and 16, the number text, a comma and the character
                            // text.
                            StringBuilder builder = new StringBuilder();
                            builder.append(getResources().getString(R.string.password_format_error));
                            builder.append(String.format(getResources().getString(R.string.password_min_max_limit), password.getMinimumLength(), password.getMaxLength()));
                            if (password.getNumber() == 1) {
                                builder.append(getResources().getString(R.string.password_number));
                            }
                            if (password.getWord() == 1) {
                                builder.append(getResources().getString(R.string.password_comma));
                                builder.append(getResources().getString(R.string.password_character));
                            }
                            if (password.getSymbol() == 1) {
                                builder.append(getResources().getString(R.string.password_comma));
                                builder.append(getResources().getString(R.string.password_special_character));
                            }
                            // The hint is shown only for a format error; other failures leave the
                            // prompt text as it was.
                            if (resultCode.equals(RceErrorCode.USER_PASSWORD_FORMAT_ERROR)) {
                                resetToast.setText(builder.toString());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Sets the screen title and hides the action bar's option item.
        actionBar.setTitle(getString(R.string.rce_reset_password));
        actionBar.setOptionVisible(View.INVISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (getCodeOverFrequnetly) {
            return;
        }
        // Integer division truncates, so 59999 ms shows as 59.
        Long seconds = millisUntilFinished / 1000L;
        String secondString = String.format(getResources().getString(R.string.rce_time_count_down), seconds);

        // Greying on every tick overrides the account watcher, which could otherwise make the
        // button usable mid-countdown.
        verifyCodeTextView.setText(getString(R.string.rce_verify_code_get_again) + secondString);
        setVerifyCodeEnable(false);
    }

    @Override
    public void onFinish() {
        // Restores the retry label, makes the code button usable and clears the too-frequent flag
        // for the next request.
        verifyCodeTextView.setText(R.string.rce_verify_code_get_again);
        setVerifyCodeEnable(true);
        getCodeOverFrequnetly = false;
    }

    /**
     * Compiles the pattern on each call; the whole string must match, not just a part of it.
     */
    public static boolean isMobileNumber(String mobiles) {
        Pattern pattern = Pattern.compile(MOBILE_PHONE_PATTERN);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * True only for a non-empty string of 6 to 16 characters inclusive.
     */
    private boolean isPasswordLengthValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return password.length() >= 6 && password.length() <= 16;
    }

    @Override
    public void onBackClick() {
        // Closes the soft keyboard before the base class handles going back.
        Utils.closeKeyBoard(this, accountClearWriteEditText);
        super.onBackClick();
    }

    /**
     * Toggles clickability and colour rather than setEnabled, so the view stays enabled but
     * ignores clicks while greyed.
     */
    private void setVerifyCodeEnable(boolean enabled) {
        verifyCodeTextView.setClickable(enabled);
        verifyCodeTextView.setTextColor(enabled ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }
}
