/*
 * Collects a name, phone number, SMS verification code and password, validates them as the user
 * types, and registers a new account in two server steps. Text watchers and focus listeners on
 * each field re-run the judge methods, which drive the remind labels, the underline swap and
 * whether the register button is enabled. Requesting a code goes through
 * AuthTask.registerRequestCode and starts a DownTimer, whose onTick and onFinish callbacks toggle
 * the code button. Registering first calls verifyCode and then passes the returned token to
 * visitorRegister. The zipCode field starts at +86 and is replaced by the country picker's result
 * in onActivityResult.
 */
package cn.rongcloud.rce.kit.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimer;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.RegisterInfo;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.LoadingDialog;
import cn.rongcloud.widget.PromptDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements DownTimerListener, View.OnClickListener {
    private LinearLayout linearPhone;
    private TextView tvPhone;
    private TextView tvVerifyCode;
    private Button btnRegister;
    private ImageView ivPwdSwitch;
    private ClearWriteEditText cwetName, cwetPhone, cwetVerifyCode, cwetPwd;
    private TextView tvPhoneRemind, tvVerifyCodeRemind, tvPwdRemind;
    private View phoneLine, verifyLine, pwdLine;
    private View phoneFocusLine, verifyFocusLine, pwdFocusLine;
    /**
     * Shared state: getVerifyCode starts it, the phone text watcher asks whether it is running,
     * onTick and onFinish are its callbacks, and onDestroy stops it.
     */
    private DownTimer downTimer = new DownTimer();
    /**
     * Created anew on each registerClick and dismissed on success or in doWhenFail. It is null
     * until the first registration attempt, hence the null checks.
     */
    private LoadingDialog loadingDialog;

    public final String MOBILE_PHONE_PATTERN = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[7])|(17[0|3|6|7|8]))\\d{8}$";
    /**
     * Matched in onActivityResult to recognise the country picker's reply.
     */
    public static final int REQUEST_CODE_SELECT_COUNTRY = 1;
    private final int phoneLength = 11;
    /**
     * Inclusive bounds used by judgeVerifyCodeLength, so codes of four to six characters are
     * accepted.
     */
    private final int verifyCodeMinLength = 4;
    private final int verifyCodeMaxLength = 6;
    /**
     * Inclusive bounds used by judgePwd, so passwords of 6 to 16 characters are accepted.
     */
    private final int pwdMinLength = 6;
    private final int pwdMaxLength = 16;

    private final String CHINA_ZIP_CODE = "+86";
    /**
     * The country calling code sent with the registration. judgePhone requires a non-empty phone
     * only while this equals +86, and onActivityResult overwrites it with the picked code.
     */
    private String zipCode = CHINA_ZIP_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_register);
        initView();
        initEditTextListener();
    }

    public void initView() {
        cwetName = (ClearWriteEditText) findViewById(R.id.register_name);
        tvPhone = (TextView) findViewById(R.id.tv_register_phone);
        linearPhone = (LinearLayout) findViewById(R.id.linear_register_phone);
        cwetPhone = (ClearWriteEditText) findViewById(R.id.register_phone);
        cwetVerifyCode = ((ClearWriteEditText) findViewById(R.id.register_verifyCode));
        tvVerifyCode = (TextView) findViewById(R.id.tv_register_verifyCode);
        cwetPwd = (ClearWriteEditText) findViewById(R.id.register_pwd);
        cwetPwd.setPasswordType(true);
        // The password starts masked, which matches the selected state given to ivPwdSwitch below;
        // switchPwd reads that state as "hidden".
        cwetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnRegister = ((Button) findViewById(R.id.registerButton));
        tvPhoneRemind = (TextView) findViewById(R.id.tv_remind_phone);
        tvVerifyCodeRemind = (TextView) findViewById(R.id.tv_remind_verifycode);
        tvPwdRemind = (TextView) findViewById(R.id.tv_remind_pwd);
        ivPwdSwitch = (ImageView) findViewById(R.id.iv_pwd_switch);
        ivPwdSwitch.setSelected(true);
        phoneLine = findViewById(R.id.phone_underline);
        phoneFocusLine = findViewById(R.id.phone_underline_focus);
        verifyLine = findViewById(R.id.verifycode_underline);
        verifyFocusLine = findViewById(R.id.verifycode_underline_focus);
        pwdLine = findViewById(R.id.pwd_underline);
        pwdFocusLine = findViewById(R.id.pwd_underline_focus);
        // Listener
        tvVerifyCode.setOnClickListener(this);
        // All four clickable views share onClick, which dispatches on the view id.
        btnRegister.setOnClickListener(this);
        ivPwdSwitch.setOnClickListener(this);
        linearPhone.setOnClickListener(this);
    }

    public void initEditTextListener() {
        cwetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name field has no focus handling; any edit just recomputes whether all four
                // fields allow registering.
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cwetPhone.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When the phone field loses focus, a valid number enables the code button,
                    // and an empty field clears the warning instead of showing it.
                    if (judgePhone()) {
                        setVerifyCodeEnable(true);
                        tvPhoneRemind.setText(null);
                    } else {
                        setVerifyCodeEnable(false);
                        if (isEmptyEditText(cwetPhone)) {
                            tvPhoneRemind.setText(null);
                        } else {
                            tvPhoneRemind.setText(getString(R.string.rce_register_phone_remind));
                        }
                    }
                }
                // Swaps the plain underline for the highlighted one while the field has focus; the
                // code and password fields repeat this pattern.
                phoneLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                phoneFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        cwetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (judgePhone()) {
                    // Keeps the code button disabled while a countdown is running, so typing
                    // cannot make it usable early.
                    setVerifyCodeEnable(!downTimer.isDwoning());
                    tvPhoneRemind.setText(null);
                } else {
                    setVerifyCodeEnable(false);
                    // Unlike the focus listener, this shows the warning even when the field has
                    // just been emptied.
                    tvPhoneRemind.setText(getString(R.string.rce_register_phone_remind));
                }
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cwetVerifyCode.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // An empty code clears the warning. Only a non-empty code outside four to six
                    // characters is flagged, in the remind colour.
                    if (!judgeVerifyCodeLength()) {
                        if (!isEmptyEditText(cwetVerifyCode)) {
                            tvVerifyCodeRemind.setText(getString(R.string.rce_register_verifycode_remind));
                            tvVerifyCodeRemind.setTextColor(getResources().getColor(R.color.color_remind));
                        } else {
                            tvVerifyCodeRemind.setText(null);
                        }
                    } else {
                        tvVerifyCodeRemind.setText(null);
                    }

                }
                verifyLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                verifyFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        cwetVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clears the warning once the length becomes valid; an invalid length is
                // reported when focus leaves or on register.
                if (judgeVerifyCodeLength()) {
                    tvVerifyCodeRemind.setText(null);
                }
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cwetPwd.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same rule as the code field: an empty password clears the warning, and only
                    // a non-empty password of the wrong length is flagged.
                    if (!judgePwd()) {
                        if (!isEmptyEditText(cwetPwd)) {
                            tvPwdRemind.setText(getString(R.string.rce_register_pwd_remind));
                        } else {
                            tvPwdRemind.setText(null);
                        }
                    } else {
                        tvPwdRemind.setText(null);
                    }
                }
                pwdLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                pwdFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        cwetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (judgePwd()) {
                    tvPwdRemind.setText(null);
                }
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Inflates the custom action bar: back closes the screen, and the option button is hidden.
        View actionbarView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);

        ImageButton backBtn = (ImageButton) actionbarView.findViewById(R.id.imgbtn_custom_nav_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = (TextView) actionbarView.findViewById(R.id.tv_custom_nav_title);
        titleTv.setText(R.string.rce_register_new_user);

        View optionBtn = actionbarView.findViewById(R.id.imgbtn_custom_nav_option);
        optionBtn.setVisibility(View.GONE);
    }

    // 获取验证码按钮 Enable 属性和字体颜色
    private void setVerifyCodeEnable(boolean enable) {
        // Toggles clickability rather than the enabled state, and the text colour signals which
        // one applies: primary when usable, grey otherwise.
        tvVerifyCode.setClickable(enable);
        int color = enable ? getResources().getColor(R.color.color_primary) :
                getResources().getColor(R.color.color_gray_text);
        tvVerifyCode.setTextColor(color);
    }

    public boolean isMobileNumber(String mobiles) {
        // Compiles MOBILE_PHONE_PATTERN on every call, and matches() requires the whole string to
        // match, not just a prefix.
        Pattern pattern = Pattern.compile(MOBILE_PHONE_PATTERN);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        String requestPhone = cwetPhone.getText();
        // An empty phone field sends no request.
        if (TextUtils.isEmpty(requestPhone)) {
            return;
        }
        AuthTask.getInstance().registerRequestCode(requestPhone, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String s) {
                // The listener is attached only after a code was sent. The 60000 ms countdown then
                // drives onTick roughly once per second and onFinish at the end.
                downTimer.setListener(RegisterActivity.this);
                // 60s 倒计时
                downTimer.startDown(60000);

                // Confirms the sent code in the primary colour, reusing the label that shows code
                // errors in the remind colour.
                tvVerifyCodeRemind.setText(R.string.rce_verify_code_sent_prompt);
                tvVerifyCodeRemind.setTextColor(getResources().getColor(R.color.color_primary));
            }

            @Override
            public void onFailOnUiThread(final RceErrorCode e) {
                super.onFailOnUiThread(e);
                // Disables register and dismisses any loading dialog before choosing which message
                // to show.
                doWhenFail();
                // An already registered number gets a dialog whose positive button closes the
                // keyboard and this screen. Any other error besides SUCCESS goes to the phone
                // remind label and disables the code button.
                if (e.getValue() == RceErrorCode.USER_EXIST.getValue()) {
                    final PromptDialog dialog = PromptDialog.newInstance(
                            RegisterActivity.this,
                            "",
                            getString(R.string.rce_register_exist_user_prompt));
                    dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            Utils.closeKeyBoard(RegisterActivity.this, tvVerifyCode);
                            dialog.dismiss();
                            RegisterActivity.this.finish();
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    });
                    // Skips showing the dialog while the activity is finishing, so it is not
                    // attached to a closing screen.
                    if (dialog.isShowing() || isFinishing()) {
                        return;
                    }
                    dialog.show();
                } else if (!e.equals(RceErrorCode.SUCCESS)) {
                    tvPhoneRemind.setText(ProviderConfig.getReminderMessage(e, RegisterActivity.this));
                    setVerifyCodeEnable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to one action: request a code, register, toggle password visibility,
        // or pick a country.
        if (v.getId() == R.id.tv_register_verifyCode) {
            getVerifyCode();
        } else if (v.getId() == R.id.registerButton) {
            registerClick();
        } else if (v.getId() == R.id.iv_pwd_switch) {
            switchPwd();
        } else if (v.getId() == R.id.linear_register_phone) {
            // Opens the country picker. Its result arrives in onActivityResult under
            // REQUEST_CODE_SELECT_COUNTRY, with the code in the "zip" extra set by CountryAdapter.
            startActivityForResult(new Intent(this, SelectCountryActivity.class), REQUEST_CODE_SELECT_COUNTRY);
        }
    }

    public void switchPwd() {
        // Selected means masked, so the first click reveals the password and the next masks it
        // again. Changing the input type can move the cursor, so it is put back at the end of the
        // text.
        if (ivPwdSwitch.isSelected()) {
            ivPwdSwitch.setSelected(false);
            cwetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivPwdSwitch.setSelected(true);
            cwetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 重新设置光标
        cwetPwd.setSelection(cwetPwd.getText().length());
    }

    public boolean judgeRegisterBtnEnable() {
        // Requires a non-empty name, a phone that passes judgePhone, a code of four to six
        // characters and a password of six to sixteen. For example, name "a", a filled phone, code
        // "1234" and password "123456" enable the button, while a three-character code does not.
        return !TextUtils.isEmpty(cwetName.getText()) && judgePhone() && judgeVerifyCodeLength() && judgePwd();
    }

    public void registerClick() {
        // Rechecks the rules of judgeRegisterBtnEnable in the same order and stops at the first
        // failure. It shows a toast for the name and the matching remind label for each other
        // field.
        if (TextUtils.isEmpty(cwetName.getText())) {
            Toast.makeText(this, R.string.rce_register_name_can_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!judgePhone()) {
            tvPhoneRemind.setText(getString(R.string.rce_register_phone_remind));
            return;
        } else if (!judgeVerifyCodeLength()) {
            tvVerifyCodeRemind.setText(getString(R.string.rce_register_verifycode_remind));
            return;
        } else if (!judgePwd()) {
            tvPwdRemind.setText(getString(R.string.rce_register_pwd_remind));
            return;
        }

        // The inputs are captured before the async calls, so the callbacks use the values that
        // were submitted even if the fields change in the meantime.
        final String name = cwetName.getText();
        final String phone = cwetPhone.getText();
        final String verifyCode = cwetVerifyCode.getText();
        final String pwd = cwetPwd.getText();
        // Disabled so the form cannot be submitted twice while the request is running. Only a
        // later text change re-enables it, through judgeRegisterBtnEnable.
        btnRegister.setEnabled(false);
        tvVerifyCodeRemind.setText("");
        loadingDialog = LoadingDialog.create(RegisterActivity.this)
                .setDetailLabel(getString(R.string.rce_registering));
        loadingDialog.show();

        // Step one: the server checks the code. On success, the returned token, not the raw code,
        // goes to visitorRegister along with the current zipCode.
        AuthTask.getInstance().verifyCode(phone, verifyCode, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String verifyToken) {
                visitorRegister(name, zipCode, phone, verifyToken, pwd);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode e) {
                super.onFailOnUiThread(e);
                RongLog.d(TAG, "errorCode:" + e.getValue());
                // Wrong or expired codes, a code that was never requested and an invalid name each
                // get their own message. All of them end up in the code remind label in the remind
                // colour.
                if (e.getValue() == RceErrorCode.USER_VERIFY_CODE_ERROR.getValue()
                        || e.getValue() == RceErrorCode.USER_VERIFY_CODE_OVER_TIME.getValue()) {
                    tvVerifyCodeRemind.setText(getString(R.string.rce_register_verifycode_remind));
                } else if (e.getValue() == RceErrorCode.USER_NOT_SEND_CODE.getValue()) {
                    tvVerifyCodeRemind.setText(getString(R.string.rce_register_verify_code_not_get));
                } else if (e.equals(RceErrorCode.USER_NAME_INVALID_FORMAT)) {
                    tvVerifyCodeRemind.setText(getString(R.string.rce_register_invalid_name));
                } else {
                    tvVerifyCodeRemind.setText(ProviderConfig.getReminderMessage(e, RegisterActivity.this));
                }
                tvVerifyCodeRemind.setTextColor(getResources().getColor(R.color.color_remind));
                doWhenFail();
            }
        });
    }

    public void visitorRegister(String name, String zipCode, String phone, String verifyToken, String pwd) {
        // Step two of registration: success shows a toast, dismisses the loading dialog and closes
        // the screen.
        AuthTask.getInstance().visitorRegister(name, zipCode, phone, verifyToken,
                pwd, new SimpleResultCallback<RegisterInfo>() {
                    @Override
                    public void onSuccessOnUiThread(RegisterInfo registerInfo) {
                        Toast.makeText(RegisterActivity.this, R.string.rce_register_success, Toast.LENGTH_SHORT)
                                .show();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                        super.onFailOnUiThread(rceErrorCode);
                        doWhenFail();
                        // An existing user gets a dialog whose positive button closes the screen;
                        // any other error is shown as a toast with ProviderConfig's reminder text.
                        if (rceErrorCode == RceErrorCode.USER_EXIST) {
                            final PromptDialog dialog;
                            dialog = PromptDialog.newInstance(
                                    RegisterActivity.this,
                                    "",
                                    getString(R.string.rce_register_exist_user_prompt));
                            dialog.setPromptButtonClickedListener(new
                                                                          PromptDialog.OnPromptButtonClickedListener() {
                                                                              @Override
                                                                              public void onPositiveButtonClicked() {
                                                                                  finish();
                                                                              }
                                                                              @Override
                                                                              public void onNegativeButtonClicked() {
                                                                              }
                                                                          });
                            dialog.show();
                        } else {
                            Toast.makeText(RegisterActivity.this, ProviderConfig.getReminderMessage(
                                            rceErrorCode, RegisterActivity.this),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The shared failure path of both server steps. It leaves register disabled until the user
     * edits a field again and removes the loading dialog if one was created.
     */
    public void doWhenFail() {
        btnRegister.setEnabled(false);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public boolean judgePhone() {
        String phone = cwetPhone.getText();
        // A phone is required only for +86; any other country code passes whatever the field
        // holds, even an empty one.
        if (CHINA_ZIP_CODE.equals(zipCode)) {
            return !TextUtils.isEmpty(phone);
        }
        return true;
    }

    /**
     * The range is inclusive: "1234" and "123456" pass, while "123" and "1234567" fail.
     */
    public boolean judgeVerifyCodeLength() {
        return cwetVerifyCode.getText().length() >= verifyCodeMinLength
                && cwetVerifyCode.getText().length() <= verifyCodeMaxLength;
    }

    public boolean judgePwd() {
        String pwd = cwetPwd.getText();
        return pwd.length() >= pwdMinLength && pwd.length() <= pwdMaxLength;
    }

    private boolean isEmptyEditText(ClearWriteEditText clearWriteEditText) {
        // Treats null and the empty string alike as empty.
        if (clearWriteEditText.getText() == null || "".equals(clearWriteEditText.getText())) {
            return true;
        }
        return false;
    }

    // region DownTimerListener
    @Override
    public void onTick(long millisUntilFinished) {
        // Converts to whole seconds by integer division, so 59500 ms gives 59; the formatted count
        // is appended to the "get again" text.
        long time = millisUntilFinished / 1000;
        String prompt = String.format(getResources().getString(R.string.rce_time_count_down), time);
        tvVerifyCode.setText(getString(R.string.rce_verify_code_get_again) + prompt);
        // Reasserted on each tick, so the button stays unclickable for the whole countdown even if
        // another path made it clickable in between.
        setVerifyCodeEnable(false);
    }

    @Override
    public void onFinish() {
        // The countdown is over: the label drops the seconds and the code button becomes usable
        // again.
        tvVerifyCode.setText(R.string.rce_verify_code_get_again);
        setVerifyCodeEnable(true);
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored when the picker was cancelled or returned no data, which keeps the previous
        // zipCode.
        if (requestCode == REQUEST_CODE_SELECT_COUNTRY && resultCode == RESULT_OK && data != null) {
            // The register button state is not recomputed here; it updates on the next edit of any
            // field.
            zipCode = data.getStringExtra("zip");
            // The label shows the phone caption, a space and the chosen code.
            tvPhone.setText(getString(R.string.rce_register_phone_text) + " " + zipCode);
        }
    }

    @Override
    public void onBackClick() {
        // Closes the soft keyboard before the base back handling leaves the screen.
        Utils.closeKeyBoard(this, null);
        super.onBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks stop updating this activity's views after it is
        // destroyed.
        if (downTimer != null) {
            downTimer.stopDown();
        }
    }
}
