/*
 * Drives the account-and-password login screen. It restores remembered credentials, checks the
 * inputs, and then starts two sign-in paths at once: a backend login through UserAuthTask and a
 * separate password authentication through EpassAuthSDK. The backend path first turns a mobile
 * number into a username with LogonMobile, then calls LoginHongXinDongLi. On a staff result it
 * either demands a password change or caches the user and passes the name and password to
 * AuthTask.login. The move to HomeActivity does not happen in those callbacks but in the EventBus
 * subscriber for LoginStatusEvent, so registration in onCreate and unregistration in onDestroy
 * bracket the whole flow.
 */
package com.ixdabex.workstudio.ui.login;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.worklib.widview.SelfClearWriteEditText;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.LoginWebView;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.internal.ConfigBaseDate;
import com.ixdabex.workstudio.internal.MobileLogin;
import com.ixdabex.workstudio.internal.xbinfo.XloginInfoBase;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.utils.AddFragmentManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens for focus, click and clear events on its own views; onFocusChange and onTextClear tell
 * the two inputs apart by the String tags set in onCreate.
 */
public class loginActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener, SelfClearWriteEditText.OnTextClearListener {

    /**
     * Remember-credentials flag shown by iv_protocol_selected; onClick toggles it, and
     * setRecordAccountPassword saves it after a successful backend login.
     */
    private boolean imageView_select_b;
    private ImageView iv_protocol_selected;
    private View tv_forget_password;
    /**
     * Current login credentials. Login overwrites both from the inputs and LogonMobile replaces
     * name with the resolved username; RequestData's pattern test, login and the dialog callbacks
     * read them from these fields rather than from parameters.
     */
    String name = "00000001";
    String password = "PASSWORD_PLACEHOLDER";
    View view_top, view_bottom, image_test2;
    ImageView loginImage;
    /**
     * Created in Login, so it is null before the first attempt; that is why most callbacks check
     * it before dismissing.
     */
    LoadingDialog loadingDialog;
    SelfClearWriteEditText loginAccount, loginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login);
        loginAccount = findViewById(R.id.loginAccount);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        loginPwd = findViewById(R.id.loginPwd);
        loginAccount.addOnFocusChangeListener(this);
        // onFocusChange and onTextClear switch on these tags, so every field registered with these
        // listeners needs a String tag.
        loginAccount.setTag("loginAccount");
        loginAccount.addTextClearListener(this);
        loginPwd.addTextClearListener(this);
        loginPwd.addOnFocusChangeListener(this);
        loginPwd.setTag("loginPwd");
        view_top = findViewById(R.id.am_top);
        view_bottom = findViewById(R.id.am_button);
        image_test2 = findViewById(R.id.image_test2);
        loginImage = findViewById(R.id.imageView);
        iv_protocol_selected = findViewById(R.id.iv_protocol_selected);
        findViewById(R.id.ll_register_protocol).setOnClickListener(this);
        loginImage.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        // The icon follows the stored remember flag here; the in-memory flag field is set only in
        // the branch below.
        iv_protocol_selected.setImageResource(InitImageSelectState() ? R.mipmap.login_circle_select : R.mipmap.login_circle);
        String hongXinDongLiUserCache = UserCache.getHongXinDongLiUserCache(this,"user_account");
        String hongXinDongLiUserCacheS = UserCache.getHongXinDongLiUserCache(this,"user_password");
        // Fields are prefilled only when remembering was on and both cached values are non-empty.
        // If either value is missing, the flag and icon are reset, so the next login saves
        // remembering as off unless the user toggles it. When the stored flag is off,
        // imageView_select_b keeps its default false.
        if (InitImageSelectState()) {
            if (!TextUtils.isEmpty(hongXinDongLiUserCache) && !TextUtils.isEmpty(hongXinDongLiUserCacheS)) {
                loginAccount.setText(hongXinDongLiUserCache);
                loginPwd.setText(hongXinDongLiUserCacheS);
                imageView_select_b = true;
            }else{
                imageView_select_b = false;
                iv_protocol_selected.setImageResource(R.mipmap.login_circle);
            }
        }
        // Must happen before any login, so that the LoginStatusEvent leading to HomeActivity is
        // received; onDestroy balances it.
        EventBus.getDefault().register(this);//注册EventBus
        overrideLoginMarked();//是否在其他设备登录
        ConfigBase();
    }


    private void agoLoGion() {
    }

    /**
     * Handler bound to the login button. An empty account or password stops with a toast before
     * any network call; otherwise the backend login and the password authentication both start,
     * and an exception from the second is only logged.
     */
    public void Login(View view) {
        String accountName = loginAccount.getText();
        String passwordFixed = loginPwd.getText();
        if (TextUtils.isEmpty(accountName)) {
            Toast.makeText(this, "账号不能空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(passwordFixed)) {
            Toast.makeText(this, "密码不能空", Toast.LENGTH_LONG).show();
            return;
        }
        // Kept in fields because later asynchronous callbacks and AuthTask.login read the
        // credentials from here.
        name = accountName;
        password = passwordFixed;
        loadingDialog = LoadingDialog.create(this).setImage(R.mipmap.skin_login_logo).setDetailLabel("登录中...").show();
        RequestData(name, password);
        try {
            authenticationLogin(name, password);//authentication认证
        } catch (Exception e) {
            Log.e("authentication",e+"");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks on loginImage reach the default branch and do nothing here.
        switch (v.getId()) {
            // Only flips the in-memory flag and icon; RequestData saves the flag after a
            // successful login.
            case R.id.ll_register_protocol://记住密码
                if (imageView_select_b) {
                    iv_protocol_selected.setImageResource(R.mipmap.login_circle);
                    imageView_select_b = false;
                } else {
                    iv_protocol_selected.setImageResource(R.mipmap.login_circle_select);
                    imageView_select_b = true;
                }
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(v.getContext(), LoginWebView.class);
                v.getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether a first-login password change is required. Names of 11 or more characters go
     * straight to the mobile lookup; others ask getCheckRePassword. A result of "N" with the
     * stored login_re_password_switch on shows the change-password dialog, and any other result
     * continues with RequestData.
     */
    private void RePassword() {
        if (name.length() >= 11) {
            LogonMobile(name);
        } else {
            UserAuthTask.getInstance().getCheckRePassword(name, new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(String result) {
                    boolean rePasswordSwitch = UserCache.getHongXinDongLiUserCacheBoolean(loginActivity.this,"login_re_password_switch");
                    if (result.equals("N")&& rePasswordSwitch){
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Confirm opens NoContentActivity hosting changePasswordFragment, with the
                        // current name in its bundle; cancel retries the login with the same
                        // credentials.
                        new TextDialog(Objects.requireNonNull(loginActivity.this)).setTextContent("由于你初次登录，需要进行修改密码！").setDialogFace(new DialogFace() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(loginActivity.this, NoContentActivity.class);
                                AddFragmentManager addFragmentManager = new AddFragmentManager("修改密码", changePasswordFragment.class.getName());
                                Bundle bundle = new Bundle();
                                bundle.putString(changePasswordFragment.UserNameString, name);
                                addFragmentManager.setBuild(bundle);
                                intent.putExtra("ClassName", addFragmentManager);
                                startActivity(intent);
                            }

                            @Override
                            public void cancel() {
                                RequestData(name,password);
                            }
                        }).show();
                    }else {
                        RequestData(name, password);
                    }

                }

                @Override
                public void onFailOnUiThread(ErrorCode error) {
                    super.onFailOnUiThread(error);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Backend login. The mobile pattern is applied to the name field: 11 digits starting 13 to 18,
     * such as 13812345678 (138 followed by eight digits), go to LogonMobile. LogonMobile sets name
     * to the returned username and calls back in here, so the second pass tests that username.
     */
    private void RequestData(String userName, String passwordFixed) {
        if (Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9]))\\d{8}$+").matcher(name).find()) {
            LogonMobile(name);
        } else {
            UserAuthTask.getInstance().LoginHongXinDongLi(userName, passwordFixed, new SimpleResultCallback<XloginInfoBase>() {
                @Override
                public void onSuccessOnUiThread(XloginInfoBase result) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // A response without a result is shown as its message.
                    if (result.getResult() == null) {
                        ToastUtil.showFail(result.getMsg());
                    } else {
                        // A staff entry marks a successful account login; without one, the reason
                        // is read in the else branch.
                        if (result.getResult().getStaff() != null) {
                            boolean rePasswordSwitch = UserCache.getHongXinDongLiUserCacheBoolean(loginActivity.this,"login_re_password_switch");
                            boolean passwordNotReset = UserCache.getHongXinDongLiUserCache(loginActivity.this,"login_re_password").equals("N");
                            // The change-password dialog appears only when the cached
                            // login_re_password value equals "N" and the stored switch is on.
                            if (passwordNotReset&&rePasswordSwitch){
                                new TextDialog(Objects.requireNonNull(loginActivity.this)).setTextContent("由于你初次登录，需要进行修改密码！").setDialogFace(new DialogFace() {
                                    @Override
                                    public void confirm() {
                                        Intent intent = new Intent(loginActivity.this, NoContentActivity.class);
                                        AddFragmentManager addFragmentManager = new AddFragmentManager("修改密码", changePasswordFragment.class.getName());
                                        Bundle bundle = new Bundle();
                                        bundle.putString(changePasswordFragment.UserNameString, name);
                                        addFragmentManager.setBuild(bundle);
                                        intent.putExtra("ClassName", addFragmentManager);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void cancel() {
                                        RequestData(name,password);
                                    }
                                }).show();
                            }else {
                                // Saves the user, the remember flag, the account and password, and
                                // any unified-certification list before starting AuthTask.login
                                // with auth type "3rd_auths" and online status.
                                UserCache.setHongXinDongLiUserCache(loginActivity.this, result.getResult());
                                UserCache.setRecordAccountPassword(loginActivity.this, imageView_select_b);
                                UserCache.setUserIsAccountPassword(loginActivity.this, true);
                                UserCache.setUserAccountPassword(loginActivity.this, userName, passwordFixed);
                                UserCache.setUserAloneAccount(loginActivity.this,userName);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                                if (!TextUtils.isEmpty(result.getResult().getExtra())) {
                                    UserCache.setUsernameUnifiedCertificationLists(loginActivity.this,result.getResult().getExtra());
                                }
                                // Home navigation follows later through onEventMainThread, not
                                // here.
                                login(LoginStatus.LOGIN_STATUS.online, "3rd_auths");
                            }
                        } else {
                            // For a result without staff, extra is parsed as JSON with an
                            // identity_message key; a missing key or unparsable JSON falls back to
                            // the response message.
                            if (result.getResult().getExtra() != null) {
                                try {
                                    JSONObject json = new JSONObject(result.getResult().getExtra());
                                    ToastUtil.showFail(json.getString("identity_message"));
                                } catch (Exception e) {
                                    ToastUtil.showFail(result.getMsg());
                                }
                            } else {
                                ToastUtil.showFail(result.getMsg());
                            }

                        }
                    }
                }

                @Override
                public void onFailOnUiThread(ErrorCode error) {
                    super.onFailOnUiThread(error);
                    // An error value of 200 is reported as a server error; every other value is
                    // reported as a wrong account or password.
                    if (error.getValue() == 200) {
                        ToastUtil.showFail("登录失败：服务器内部错误");
                    } else {
                        ToastUtil.showFail("登录失败：账号或密码错误");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Resolves a mobile number to a username. A non-empty username replaces the name field and
     * restarts RequestData with the saved password. An empty username or a failure shows a toast
     * and closes the loading dialog.
     */
    private void LogonMobile(String name) {
        UserAuthTask.getInstance().mobileLogin(name, new SimpleResultCallback<MobileLogin>() {
            @Override
            public void onSuccessOnUiThread(MobileLogin result) {
                if (!TextUtils.isEmpty(result.getUsername())) {
                    loginActivity.this.name = result.getUsername();
                    RequestData(loginActivity.this.name, password);
                } else {
                    ToastUtil.showFail("手机号登录失败");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                ToastUtil.showFail("手机号登录失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param loginStatus 登录状态
     */
    private void login(final LoginStatus.LOGIN_STATUS loginStatus, String authType) {
        // The auth type is cached before AuthTask.login starts.
        CacheTask.getInstance().cache3rdAuthExtra(authType);
        AuthTask.getInstance().login(name, password, authType, loginStatus, new AuthTask.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo info) {
                // Success only reports a usage event; the screen change comes from the
                // LoginStatusEvent subscriber.
                UserAuthTask.getInstance().UserReportedData("登录","denglu");
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                // The toast is posted through runOnUiThread, so it reaches the main thread
                // whichever thread calls back.
                runOnUiThread(() -> Utils.showErrorMessageToast(loginActivity.this, ProviderConfig.getReminderMessage(errorCode, loginActivity.this)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Slides the given view 100 pixels right and by view_top's current Y translation over one
     * second. With a repeat count of 0 the reverse repeat mode never applies, so it plays once. As
     * a view animation it only changes where the view is drawn, not its layout position.
     */
    public void Translate(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 100, 0, view_top.getTranslationY());
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Moves anim by the offset between View1 and View2 using absolute translations. For View1 at y
     * 200 and View2 at y 800, translationY becomes -(200 - 800) = 600. Passing the same view twice
     * gives an offset of 0 and returns anim to its layout position. Nothing happens when hasf is
     * false.
     */
    private void moveViewToTargetView(boolean hasf, View anim, View View1, View View2) {
        if (!hasf) return;
        float dis_Right = View1.getX();
        float dis_Top = View1.getY();
        float dis_Right_1 = View2.getX();
        float dis_Top_1 = View2.getY();
        anim.animate().translationX(-(dis_Right - dis_Right_1)).translationY(-(dis_Top - dis_Top_1)).setDuration(500)
                .setInterpolator(new DecelerateInterpolator()).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        }).setListener(new Animator.AnimatorListener() {
            // The listener callbacks only log the phase, numbered 1 to 4, under one tag.
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("onAnimationStart", "1");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("onAnimationStart", "2");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e("onAnimationStart", "3");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e("onAnimationStart", "4");
            }
        }).withLayer().start();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus moves anything. The account field returns image_test2 to its place;
        // the password field shifts it by the offset from view_top to view_bottom.
        if (!hasFocus) return;
        // The cast and the string switch need a non-null String tag; a null tag would throw
        // NullPointerException.
        switch ((String) v.getTag()) {
            case "loginAccount":
                Log.e("onAnimationStart", "view_top");
                moveViewToTargetView(true, image_test2, image_test2, image_test2);
                break;
            case "loginPwd":
                Log.e("onAnimationStart", "view_bottom");
                moveViewToTargetView(hasFocus, image_test2, view_top, view_bottom);
                break;
            default:
                break;
        }
    }

    /**
     * Connects the IM client with the given token; each callback only logs its outcome.
     */
    public void initRong(String mToken) {
        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Log.e("Application", "融云链接成功" + userId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                Log.e("Application", "融云链接失败：" + errorCode);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                Log.e("Application", "融云链接失败：" + databaseOpenStatus);
            }
        });
    }

    /**
     * 帐密认证登录
     */
    private void authenticationLogin(String accountName, String accountPassword) {
        // Links the account and password with the auth SDK. On success the JWT is read, and only
        // whether it is non-empty is logged, never its value; epassLogin then asks for the AM
        // token.
        EpassAuthSDK.Builder().linkPasswordAuth(this, accountName, accountPassword, new AuthCallBack() {
            @Override
            public void doAuthSuccess(String authList, String authedList) {
                /** 获取三方token*/
                String get3rdToken = EpassWorkSDK.Builder().getJwtString(loginActivity.this);
                Log.e("EpassWorkSDK", "获取的jwt   : " + !TextUtils.isEmpty(get3rdToken));
                epassLogin();
            }

            @Override
            public void needBindDevice(String devBindExpectAuthType) {
                // When device binding is needed, the expected auth type is only shown in a toast.
                ToastUtil.showToast("需要绑定，authList" + devBindExpectAuthType);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                if ("riskLevel.need.addtional.auth".equals(errorCode)) {
                } else {
                }
            }
        });
    }

    @Override
    public void onTextClear(View view) {
        // Clearing the account clears both fields, so a password is never left beside an empty
        // account; clearing the password needs no extra step.
        switch ((String) view.getTag()) {
            case "loginAccount":
                loginAccount.setText("");
                loginPwd.setText("");
                break;
            case "loginPwd":
                break;
            default:
                break;
        }
    }

    void epassLogin() {
        // Requests the AM token from a fixed address; neither callback acts on the response here.
        EpassWorkSDK.Builder().getAmToken(this, "10.60.32.1", new RequestListener() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCodeError(String code, String errorMessage) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.LoginStatusEvent event) {
        // After a login status event, HomeActivity opens only if the cached pwdSecurity or the
        // configured password security level is non-zero and no login record is cached; with both
        // at 0 the screen stays. The dialog is closed first, and finish removes this screen from
        // the back stack.
        int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
        int passwordSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
        if (pwdSecurity != 0 || passwordSecurityLevel != 0) {
            if (!CacheTask.getInstance().isLoginRecord()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e("ForegroundCallbacks", "HomeActivity00____3");
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }
    }

    /**
     * Returns the stored remember flag, which onCreate reads both for the icon and for prefilling.
     */
    private boolean InitImageSelectState() {
        return UserCache.getRecordAccountPassword(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate; without it EventBus keeps a reference to this
        // finished activity and still delivers events to it.
        EventBus.getDefault().unregister(this);
    }

    private void ConfigBase() {
        // Fetches the base configuration; neither callback acts beyond the default failure
        // handling.
        UserAuthTask.getInstance().onConfigBase(new SimpleResultCallback<List<ConfigBaseDate>>() {
            @Override
            public void onSuccessOnUiThread(List<ConfigBaseDate> result) {

            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
            }
        });
    }

    private void overrideLoginMarked() {
        // The notice is shown only when the launching intent carries OTHER_CLIENT_LOGIN set to
        // true. It has no cancel button, and its confirm callback adds no action.
        if (!getIntent().getBooleanExtra(Const.OTHER_CLIENT_LOGIN, false)){
            return;
        }
        new TextDialog(this).setTextContent("该账号已在其他设备登录！").HideCancel().setDialogFace(new DialogFace() {
            @Override
            public void confirm() {
            }
        }).show();
    }
}
