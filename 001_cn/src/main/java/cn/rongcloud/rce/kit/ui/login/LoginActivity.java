/*
 * Drives the login screen: it reads the account and password, submits them through the AuthTask
 * singleton and routes the user from the outcome. Outcomes arrive through the LoginStateObserver
 * callbacks, which this activity registers in onCreate and removes in onPause and onDestroy. They
 * also arrive through an EventBus LoginStatusEvent. The per-call LoginCallback does nothing.
 * Shared fields tie it together: loginEnable blocks a second submit until a failure or inactive
 * callback clears it, and account and pwd keep the submitted values so they can be passed to the
 * first-login password reset screen. A run of fast taps on the logo opens a server configuration
 * screen, and when a feature flag is set, a locked account wipes the app's files and databases.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.lock.manager.PatternLockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.register.RegisterActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerConfigActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.widget.PwdErrorDialog;
import cn.rongcloud.rce.kit.update.UpdateApp;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.utils.DateUtils;
import cn.rongcloud.sealmeeting.ui.widget.PromptDialog;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.LoadingDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as an AuthTask login state observer for as long as this screen is alive; the observer is
 * added in onCreate only after any RE_LOGIN cleanup has run.
 */
public class LoginActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver {

    private final String TAG = this.getClass().getSimpleName();
    private ClearWriteEditText accountClearWriteEditText;
    private ClearWriteEditText pwdClearWriteEditText;
    private Button loginButton;
    private ImageView imageView;

    /**
     * Filled from the cached account in onCreate, then overwritten with the field text on each
     * submit; it is later sent as the "login_account" extra.
     */
    private String account = "";
    /**
     * Holds the password as typed at the last submit, so the first-login reset screen can receive
     * it as "login_oldPwd".
     */
    private String pwd = "";

    private TextView forgetPwdTxt;
    private TextView signUpTxt;
    /**
     * Set to false by login() before the request goes out, so repeated taps or IME "done" actions
     * send only one request at a time.
     */
    private boolean loginEnable = true;

    /**
     * Time of the last logo tap, used with serverConfigClickNum to detect a quick run of taps.
     */
    private long serverConfigClickTemp;
    private int serverConfigClickNum;
    private LoadingDialog loadingDialog;
    /**
     * Makes sure the lock-triggered data wipe runs at most once for each instance of this
     * activity.
     */
    private boolean cleanUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongLog.d(TAG, "onCreate");
        setContentView(R.layout.rce_activity_login);

        loginButton = findViewById(R.id.loginButton);
        TextView textView = findViewById(R.id.tv_server_config);
        // The explicit server config link is hidden, which leaves the logo tap sequence as the
        // visible way in; its click handler still resets the tap counter.
        textView.setVisibility(View.GONE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ServerConfigActivity.class));
                serverConfigClickNum = 0;
            }
        });
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked trace: a first tap at t=10000 after a long pause sets temp=9800 and
                // num=0, and a gap of 200 ≤ 1000 then makes num 1. A tap at 10400 makes num 2. A
                // tap at 10800 sees num ≥ 2, opens ServerConfigActivity and resets num to 0. So
                // three taps, each less than a second after the previous one, open the screen.
                long currentTime = System.currentTimeMillis();
                //如果大于一秒则认为重置
                if ((currentTime - serverConfigClickTemp) > 1000) {
                    serverConfigClickTemp = currentTime - 200;//预先减去200毫秒，使本次点击计数加1
                    serverConfigClickNum = 0;
                }
                RongLog.e(TAG, "onClick: " + (currentTime - serverConfigClickTemp) + "--" + serverConfigClickNum);
                if (serverConfigClickNum >= 2) {
                    startActivity(new Intent(LoginActivity.this, ServerConfigActivity.class));
                    serverConfigClickNum = 0;
                } else if ((currentTime - serverConfigClickTemp) <= 1000) {//小于1秒点击+1
                    serverConfigClickNum++;
                } else {//否则清空重新计数
                    serverConfigClickNum = 0;
                }
                // Stores the time of this tap so the next tap measures its gap from here and not
                // from the adjusted value.
                serverConfigClickTemp = System.currentTimeMillis();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });
        accountClearWriteEditText = findViewById(R.id.loginAccount);
        pwdClearWriteEditText = findViewById(R.id.loginPwd);
        pwdClearWriteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The "done" key validates with toasts shown and returns true even when the input
                // is invalid, so the action is always consumed and no default IME handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isInputValid(true)) {
                        onLoginClick();
                    }
                    return true;
                }
                return false;
            }
        });

        Intent intent = getIntent();
        // The cookie is cleared on every entry to this screen, whatever extras the intent carries.
        CacheTask.getInstance().clearCookie();
        try {
            // On a forced re-login, the cache and all AuthTask observers are cleared. This must
            // come before addLoginStateObserver(this) below, or this screen's own registration
            // would be wiped too.
            boolean loginAgain = intent.getBooleanExtra(Const.RE_LOGIN, false);
            if (loginAgain) {
                CacheTask.getInstance().clearAllCache();
                AuthTask.getInstance().clearLoginStateObserver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isOtherLogin = intent.getBooleanExtra(Const.OTHER_CLIENT_LOGIN, false);
        // Kicked out by another client: the cache is cleared and a dialog is shown that cannot be
        // cancelled and closes only through its positive button.
        if (isOtherLogin) {
            CacheTask.getInstance().clearAllCache();
            final PromptDialog dialog = PromptDialog.newInstance(this, getString(R.string.login_on_other_device));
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
        AuthTask.getInstance().addLoginStateObserver(this);
        // Prefills the account field from the cache when a non-empty account was stored; otherwise
        // the field gets the initial empty string.
        if (!TextUtils.isEmpty(CacheTask.getInstance().getAccount())) {
            account = CacheTask.getInstance().getAccount();
        }
        accountClearWriteEditText.setText(account);
        initClearEditTextListener();
        forgetPwdTxt = findViewById(R.id.tv_forget_password);
        signUpTxt = findViewById(R.id.tv_register_newuser);
        forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);

            }
        });
        signUpTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // With registration disabled, the sign-up link is hidden and the forgot-password link is
        // centred alone; -1 is RelativeLayout.TRUE for addRule.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REGISTRATION)) {
            signUpTxt.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            forgetPwdTxt.setLayoutParams(params);
        }
        // With SMS disabled, the reset-password flow is not offered, so the forgot-password link
        // is hidden and the sign-up link is centred instead.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_SMS_ENABLE)) {
            forgetPwdTxt.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            signUpTxt.setLayoutParams(params);
        }
        // Created up front because login() and the failure callbacks show and dismiss it without a
        // null check.
        loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_logging));
        UpdateApp.checkUpdate(this, null);
        // Marks the cached login status as false while this screen is showing.
        CacheTask.getInstance().cacheLoginStatus(false);
        // Needed for onEventMainThread to receive LoginStatusEvent; it is balanced by unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 保证在点击EditText输入时，被输入法遮住的控件刚好能完全显示在上方
     *
     * @param activity 当前页
     */
    private void cooperateWithSoftInput(Activity activity) {
        // Acts only when the first child of the content view is a ScrollView that contains a view
        // with id R.id.target; in any other case it returns without adding a listener.
        final ViewGroup contentView = ((ViewGroup) activity.findViewById(android.R.id.content));
        View rootView = contentView.getChildAt(0);
        if (!(rootView instanceof ScrollView)) {
            return;
        }
        final ScrollView scrollView = ((ScrollView) rootView);
        final View targetView = scrollView.findViewById(R.id.target);
        if (targetView == null) {
            return;
        }

        // State machine across layout passes. The first pass records preContentHeight. Passes with
        // the same height are ignored. The first height that differs is stored as
        // originalContentHeight, together with the target's visible bottom. After that, only a
        // height below that stored value triggers a scroll.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // ScrollView Content的原始高度
            private int originalContentHeight;
            // target底的原始位置（Y轴方向）
            private int originalTargetVisibleBottom;
            // 上次 Content的高度
            private int preContentHeight;

            // 各种状态值初始配置
            {
                originalContentHeight = 0;
                originalTargetVisibleBottom = 0;
                preContentHeight = 0;
            }

            @Override
            public void onGlobalLayout() {
                // 1.初次需要记下ScrollView的原始高度和target的原始显示底边位置
                // 2.再次进行计算和滚动处理

                // 本次高度
                int currentContentHeight = contentView.getHeight();

                // A preContentHeight of zero means no layout pass has been seen yet, so the first
                // call only records the height.
                if (0 == preContentHeight) {
                    // 只进行初始化
                    preContentHeight = currentContentHeight;
                    return;
                }

                // 高度未变化时忽略
                if (preContentHeight == currentContentHeight) {
                    return;
                }

                // Example: heights 1800, then 1000 when the keyboard opens. The second pass stores
                // original=1000 and measures the target bottom then; a later pass at 900 scrolls,
                // while one at 1800 or 1000 does not.
                if (0 == originalContentHeight) {
                    // 初始化各个值
                    originalContentHeight = currentContentHeight;
                    preContentHeight = currentContentHeight;
                    originalTargetVisibleBottom = getViewVisibleBottom(targetView);
                    return;
                }

                // 高度小于原始高度时滚动
                if (originalContentHeight - currentContentHeight > 0) {
                    properlyScroll();
                }
                preContentHeight = currentContentHeight;
            }

            /**
             * 带有延时的滚动。
             */
            private void properlyScroll() {

                // 获取target底部离顶部的高度
                int currentTargetVisibleBottom = getViewVisibleBottom(targetView);

                // 计算target的高度变化
                final int bottomShift = originalTargetVisibleBottom - currentTargetVisibleBottom;

                // target的高度未发生变化时，直接返回
                if (0 == bottomShift) {
                    return;
                }

                // 在高度发生变化时，恢复到合适位置
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, bottomShift);
                    }
                }, 500);

            }

            // getLocalVisibleRect fills the rect in the view's own coordinates, so the bottom
            // shrinks as more of the view is covered or clipped.
            private int getViewVisibleBottom(View v) {
                Rect rect = new Rect();
                v.getLocalVisibleRect(rect);
                return rect.bottom;
            }
        };

        // Attached to the content view's tree observer, so it runs on every global layout pass,
        // including resizes caused by the soft keyboard.
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onLoginSuccess() {
        RongLog.d(TAG, "onLoginSuccess");
        unlock();
    }

    @Override
    public void onConnectSuccess() {
        // Routing after connection: a cached password-security value of 0 and a configured level
        // of 0 send the user to FirstLoginResetPwdActivity with the old password and account;
        // otherwise MainActivity opens. This screen finishes in both cases.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        RongLog.d(TAG, "onConnectSuccess");
        CacheTask.getInstance().saveLoginRecord();
        int firstLoginPwdSecurity = CacheTask.getInstance().getPwdSecurity();
        int firstLoginPwdSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
        if (firstLoginPwdSecurity == 0 && firstLoginPwdSecurityLevel == 0) {
            Intent intent = new Intent(this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {

    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        RongLog.d(TAG, "onLoginFailure : " + errorCode);
        // loginEnable is set again here on failure and in onInactive, so login taps are ignored
        // while a request is in flight. After success this screen finishes.
        loginEnable = true;
        loadingDialog.dismiss();
        if (errorCode.equals(RceErrorCode.USER_NOT_FOUND) || errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
            //账号不存在  用户名错误
            Utils.showErrorMessageToast(this, getString(R.string.rce_account_input_again));
        } else if (errorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            //用户锁定
            long unlockExpiredTime = loginInfo.getUnlockExpiredTime();
            String desString;
            unlockExpiredTime = unlockExpiredTime / 1000;
            if (unlockExpiredTime < 60) {
                desString = getString(R.string.rce_pwd_errors) + unlockExpiredTime + getString(R.string.rce_pwd_unlock_time_second);
            } else {
                unlockExpiredTime = unlockExpiredTime / 60;
                desString = getString(R.string.rce_pwd_errors) + unlockExpiredTime + getString(R.string.rce_pwd_unlock_time);
            }
            showErrorMessageDialog(getString(R.string.rce_pwd_know), desString, true);
            // When the lock-account feature is on, the first lock reply in this activity wipes all
            // app files and databases; cleanUp stops a second wipe.
            boolean isLockAccount = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);
            if (!cleanUp && isLockAccount) {
                cleanAppData();
                cleanUp = true;
            }
        } else if (errorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            //密码错误未达到锁定阈值
            long loginRetryCount = -1;
            if (loginInfo != null) {
                loginRetryCount = loginInfo.getRetryCount();

            }
            // Retry counts of 2 or 3 show the dialog with the count. A count of 1 picks its
            // message text by the lock feature flag. Counts of 0, -1 or 4 and more fall back to
            // the toast.
            if (loginRetryCount < 4 && loginRetryCount > 1) {
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again), getString(R.string.rce_pwd_locked) + loginRetryCount + getString(R.string.rce_pwd_retry_time), false);
            } else if (loginRetryCount == 1) {
                int id = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT) ? R.string.rce_pwd_1_retry_time : R.string.rce_pwd_retry_time;
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again), getString(R.string.rce_pwd_locked) + loginRetryCount + getString(id), false);
            } else {
                Utils.showErrorMessageToast(this, getString(R.string.rce_pwd_account_error));
            }
        } else if (errorCode.equals(RceErrorCode.DEVICES_LOCKED)) {
            //设备状态锁定 加入黑名单
            Toast.makeText(this, R.string.rce_account_is_locked, Toast.LENGTH_SHORT).show();
        } else if (errorCode.equals(RceErrorCode.MISC_FAILURE)) {
            Toast.makeText(this, R.string.rce_network_exception, Toast.LENGTH_SHORT).show();
        } else {
            // Any other code uses the message that ProviderConfig maps to it.
            Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(errorCode, this));
        }
    }

    @Override
    public void onInactive() {
        Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(RceErrorCode.USER_DISABLED, this));
        loginEnable = true;
        loadingDialog.dismiss();
    }

    /**
     * Files are removed first, then every database listed for this context.
     */
    private void cleanAppData() {
        cleanFiles();
        cleanDatabases();
    }

    private void cleanDatabases() {
        // Each database name goes to deleteDatabase, and the outcome is logged whether or not it
        // succeeded.
        String[] databaseArray = databaseList();
        if (databaseArray != null) {
            for (String db : databaseArray) {
                boolean isRemove = deleteDatabase(db);
                RongLog.e(TAG, "deleteDatabase: " + isRemove + ", database: " + db);
            }
        }
    }

    private void cleanFiles() {
        // Plain files go through deleteFile; any entry still present afterwards, such as a
        // directory with contents, is removed by deleteRecursive from the files directory.
        String[] FilesArray = fileList();
        if (FilesArray != null) {
            File filesDir = getFilesDir();
            for (String file : FilesArray) {
                deleteFile(file);
                File target = new File(filesDir, file);
                if (target.exists()) {
                    deleteRecursive(target);
                }
            }
        }
    }

    /**
     * Depth first: the contents of a directory are deleted before the directory itself, because
     * File.delete fails on a directory that is not empty.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File element : files) {
                deleteRecursive(element);
            }
        }
        boolean ok = file.delete();
        RongLog.e(TAG, "delete: " + ok + ", file: " + file);
    }

    /**
     * Button taps and the IME action both log in as online with the "3rd_auths" type.
     */
    private void onLoginClick() {
        login(LoginStatus.LOGIN_STATUS.online, "3rd_auths");
    }

    private void unlock() {
        PatternLockManager.setIsAllowed(this, true);
        PatternLockManager.setErrorCount(this, 0);
        LockManager.getInstance().setLockState(1);
    }

    /**
     * Order matters: the gate is checked and closed, the dialog is shown, and the fields are
     * captured into account and pwd before the request goes out. The results come back through the
     * observer methods, not this callback.
     */
    private void login(LoginStatus.LOGIN_STATUS status, String type) {
        if (!loginEnable) {
            return;
        }
        loginEnable = false;
        loadingDialog.show();
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RongLog.d(TAG, "login account " + account);
        // The auth type is cached before AuthTask.login is called.
        CacheTask.getInstance().cache3rdAuthExtra(type);
        Log.e("ForegroundCallbacks", "login3444444444444");
        AuthTask.getInstance().login(account, pwd, type, status, new AuthTask.LoginCallback() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // onLoginSuccess and onLoginFailure will deal with things
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                        // onLoginSuccess and onLoginFailure will deal with things
                    }
                }
        );
    }

    /**
     * Same flow as the overload above, but it sends an empty type and caches no third-party auth
     * extra.
     */
    private void login(LoginStatus.LOGIN_STATUS status) {
        if (!loginEnable) {
            return;
        }
        loginEnable = false;
        loadingDialog.show();
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RongLog.d(TAG, "login account " + account);
        Log.e("ForegroundCallbacks", "login3555555555555555");
        AuthTask.getInstance().login(account, pwd, "", status,
                new AuthTask.LoginCallback() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // onLoginSuccess and onLoginFailure will deal with things
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                        // onLoginSuccess and onLoginFailure will deal with things
                    }
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            AuthTask.getInstance().removeLoginStateObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        RongLog.d(TAG, "onDestroy");
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
    }


    /**
     * Each edit to either field recomputes whether the login button is enabled; clearing the
     * account with the clear control also empties the password.
     */
    private void initClearEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                loginButton.setEnabled(isInputValid(false));
            }

            public void afterTextChanged(Editable editable) {

            }
        });

        accountClearWriteEditText.addTextClearListener(new ClearWriteEditText.OnTextClearListener() {
            @Override
            public void onTextClear(View container) {
                pwdClearWriteEditText.setText("");
            }
        });

        pwdClearWriteEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                loginButton.setEnabled(isInputValid(false));
            }

            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Valid means a non-empty account and a password of at least 6 characters. For example,
     * "abc12" fails because it has 5. isToastHint chooses between a silent check, used for the
     * button state, and one that shows toasts, used for the IME action.
     */
    private boolean isInputValid(boolean isToastHint) {
        //判断账号
        if (TextUtils.isEmpty(accountClearWriteEditText.getText())) {
            if (isToastHint) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_user_name_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        //判断密码
        if (pwdClearWriteEditText.getText().length() < 6) {
            if (isToastHint) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_password_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (null != this.getCurrentFocus() && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 显示错误密码的Dialog
     */
    private void showErrorMessageDialog(final String optionName, final String title, final boolean isLocked) {
        findViewById(R.id.loginButton).post(new Runnable() {
            @Override
            public void run() {
                final PwdErrorDialog pwdErrorDialog = new PwdErrorDialog(LoginActivity.this);
                pwdErrorDialog.setTitle(title);
                pwdErrorDialog.setLeftTip(optionName);
                pwdErrorDialog.setButtonClickedListener(new PwdErrorDialog.OnButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        if (isLocked) {
                            pwdErrorDialog.dismiss();
                            pwdClearWriteEditText.setText("");
                        } else {
                            pwdClearWriteEditText.setText("");
                            forceSoftInputOut();
                        }
                    }
                });
                pwdErrorDialog.setCancelable(false);
                pwdErrorDialog.show();
            }
        });
    }

    /**
     * 切换输入法面板的显示状态
     */
    private void forceSoftInputOut() {
        // toggleSoftInput flips the current state of the keyboard, so whether it ends up shown or
        // hidden depends on its state before the call.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.LoginStatusEvent loginStatusEvent) {
        int firstLoginPwdSecurity = CacheTask.getInstance().getPwdSecurity();
        int firstLoginPwdSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
        if (firstLoginPwdSecurity == 0 && firstLoginPwdSecurityLevel == 0) {
            Intent intent = new Intent(LoginActivity.this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();
        } else {
            if (!CacheTask.getInstance().isLoginRecord()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                RongLog.d("diff", "time--loading page onCreate: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                startActivity(new Intent(this, LoadingDataActivity.class));
            }
        }
    }
}
