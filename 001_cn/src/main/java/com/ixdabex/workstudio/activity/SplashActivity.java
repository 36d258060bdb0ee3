/*
 * Runs the launch gate before any login. On first launch the user must accept the service and
 * privacy terms. Next the IM server configuration is synced, the messaging SDK and its managers
 * are initialised, and a login path is chosen from cached credentials: fingerprint prompt, pattern
 * lock screen, direct account login, or the login screen. A fingerprint success or the
 * account-password case calls RequestData, which chains the account login, ConfigBase and the IM
 * login. initData registers the activity on EventBus, so a sticky EventLock and login status
 * events can also drive navigation.
 */
package com.ixdabex.workstudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimer;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utildialogs.TitleDialog;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.internal.ConfigBaseDate;
import com.ixdabex.workstudio.internal.EventLock;
import com.ixdabex.workstudio.internal.xbinfo.XloginInfoBase;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.login.loginActivity;

import io.rong.imkit_source.DefaultExtensionModule;
import io.rong.imkit_source.RongExtensionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

public class SplashActivity extends FragmentActivity {


    String TAG = SplashActivity.class.getSimpleName();
    private Handler handler = new Handler();


    /**
     * Posts every biometric callback to handler. That Handler was created during construction on
     * the main thread, so the callbacks can touch views and start activities.
     */
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.e("Application", "onCreate: SplashActivity" );
        // onUserDetail either shows the agreement dialog or calls initData straight away.
        onUserDetail();
    }

    void initData(){
        // Registration comes before the config sync so that EventLock and LoginStatusEvent reach
        // this activity. A sticky EventLock that was already posted is delivered at this call.
        EventBus.getDefault().register(this);
        onRonYunImHttp();

        // The stored flag is false only until this branch sets it, so the built-in "night" skin is
        // loaded once and never on later launches.
        if (!UserCache.getFirstLogin(SplashActivity.this)){
            UserCache.setFirstLogin(SplashActivity.this,true);
            SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    void onData(){
        // The account and password fields are also read later by the biometric success callback
        // and by setEventLock, so they must be filled before either can fire.
        account = UserCache.getHongXinDongLiUserCache(this, "user_account");
        password = UserCache.getHongXinDongLiUserCache(this, "user_password");
        // 是否开启密码登录
        boolean passworLogin = UserCache.getISUserIsAccountPassword(SplashActivity.this);
        // The checks run in order and the first match wins. The login screen opens only when both
        // values are empty; for example, account "a" with an empty password falls through to the
        // fingerprint, pattern and password-login checks. The pattern branch does not finish this
        // activity.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            startActivity(new Intent(SplashActivity.this, loginActivity.class));
            finish();
            //这边进行其他操作进行判断，如果没有密码登录的方式使用指纹进行登录
        } else if (!TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(this, "user_lock_fingerprint"))) {//指纹登录
            showBiometricPrompt();
        } else if (!TextUtils.isEmpty(UserCache.getHongXinDongLiUserCache(SplashActivity.this, "user_lock_password"))) {
            //手势密码登录
            Intent i = new Intent(SplashActivity.this, PatternLockViewActivity.class);
            startActivity(i);
        } else if (passworLogin){//账号密码登录
            RequestData(account,password);
        }else {
            startActivity(new Intent(SplashActivity.this, loginActivity.class));
            finish();
        }

    }


    //请求初始化实现IM相关联
    private void onRonYunImHttp() {
        // This dialog stays up until the sync succeeds or the user presses reload in the failure
        // dialog. Each retry shows a new one.
        LoadingDialog loadingDialog = LoadingDialog.create(this).setImage(R.mipmap.skin_login_logo).
                setDetailLabel("检测网络中...").show();
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode code) {
                // The failure dialog cannot be cancelled by back or an outside tap. Reload
                // dismisses the current loading dialog and runs the whole sync again.
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle(R.string.server_url_get_error);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.rce_cancel, null);
                builder.setPositiveButton(R.string.server_reload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.dismiss();
                        onRonYunImHttp();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // getButton only returns a button after show(), so the listener is replaced here.
                // Cancel then finishes the activity instead of only closing the dialog.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.this.finish();
                    }
                });
            }
            @Override
            public void onSuccessSyncConfig() {
                loadingDialog.dismiss();
                // 初始化融云SDK(融云配置信息获取成功后)
                RongExtensionManager.init(getApplicationContext(), FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule(getApplicationContext()));
                ProviderConfig.init(getApplicationContext());
                ActivityLifecycleManager.getInstance().init(getApplicationContext());
                LockManager.getInstance().init(getApplicationContext());
                //获取融云配置信息成功 ，请求第一接口
                onData();
            }
        });
    }



    /**
     * These fields hold the cached credentials shared by onData, the biometric callback and
     * setEventLock.
     */
    String account,password;
    //请求第一个接口
    private void RequestData(String Account,String Pwd){
        LoadingDialog loadingDialog = LoadingDialog.create(this).setImage(R.mipmap.skin_login_logo).
                setDetailLabel("登录中...").show();
        // A success carrying a staff record caches that record, the credentials and any non-empty
        // extra, then continues to ConfigBase. A null staff record or any failure opens the login
        // screen.
        UserAuthTask.getInstance().LoginHongXinDongLi(Account, Pwd, new SimpleResultCallback<XloginInfoBase>() {
            @Override
            public void onSuccessOnUiThread(XloginInfoBase response) {
                // Below API 17 none of the success handling runs: the dialog stays shown and the
                // flow does not continue.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (response.getResult().getStaff() != null)
                        UserCache.setHongXinDongLiUserCache(SplashActivity.this, response.getResult());
                    else {
                        onReload();
                        return;
                    }
                    //登录成功之后将用户输入的帐号密码存储缓存、保存
                    UserCache.setUserAccountPassword(SplashActivity.this, Account, Pwd);
                    if (!TextUtils.isEmpty(response.getResult().getExtra())){
                        UserCache.setUsernameUnifiedCertificationLists(SplashActivity.this,response.getResult().getExtra());
                    }
                    ConfigBase(Account,Pwd);
                }
                // The report runs after a success with a staff record, or on any success below API
                // 17. It does not run after the null-staff return above.
                UserAuthTask.getInstance().UserReportedData("登录","denglu");
            }

            @Override
            public void onFailOnUiThread(ErrorCode code) {
                super.onFailOnUiThread(code);
                // This toast appears for every ErrorCode, whatever the cause of the failure.
                Toast.makeText(SplashActivity.this, "账号密码不正确", Toast.LENGTH_LONG).show();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    loadingDialog.dismiss();
                }
                onReload();
            }
        });
    }


    /**
     * finish() stops back navigation from returning to the splash.
     */
    void onReload(){
        startActivity(new Intent(SplashActivity.this,loginActivity.class));
        finish();
    }

    private void showBiometricPrompt() {
        // Any error, including a press of the negative button, sends the user to the login screen.
        // Success logs in with the cached credentials. A single unmatched attempt only logs and
        // leaves the prompt open.
        BiometricPrompt myBiometricPrompt = new BiometricPrompt(SplashActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                //验证错误
                Log.e("onAuthenticationError: ","1" );
                Intent intent = new Intent(SplashActivity.this, loginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Log.e("onAuthenticationError: ","2" );
                RequestData(account,password);

            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.e("onAuthenticationError: ","3" );
            }
        });
        // With confirmation not required, passive biometrics complete without an extra confirm
        // tap.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("登录APP")
                .setSubtitle("使用您的生物识别凭证登录")
                .setNegativeButtonText("使用账号密码登录")
                .setConfirmationRequired(false)
                .build();
        myBiometricPrompt.authenticate(promptInfo);
    }



    /**
     * A one-shot guard so that a repeated delivery of the sticky EventLock starts only one login
     * request.
     */
    boolean isHomeActivity = false ;//判断是否已近获取
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setEventLock(EventLock eventLock){
        if (!isHomeActivity){
            RequestData(account,password);
            isHomeActivity = true;
        }
    }



    /**
     * Caches authExtra before the IM login. Success does nothing here, so navigation is left to
     * LoginStatusEvent. Failure switches to the UI thread to show the reminder message and return
     * to the login screen.
     */
    private void login(String userName, String password, LoginStatus.LOGIN_STATUS status, String authExtra) {
        CacheTask.getInstance().cache3rdAuthExtra(authExtra);
        AuthTask.getInstance().login(userName, password, authExtra, status, new AuthTask.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                runOnUiThread(() -> {
                    Utils.showErrorMessageToast(SplashActivity.this, ProviderConfig.getReminderMessage(errorCode, SplashActivity.this));
                    onReload();
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.LoginStatusEvent event) {
        // Navigation is skipped when both levels are 0 or when a login record exists. For example,
        // pwdSecurity 1, passLevel 0 and no record opens HomeActivity.
        final int pwdSecurity = CacheTask.getInstance().getPwdSecurity();//旧密码安全级别
        int passLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();//新密码安全级别

        if (pwdSecurity == 0 && passLevel == 0) {
            return;
        }
        if (CacheTask.getInstance().isLoginRecord()) {
            return;
        }
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void ConfigBase(String Account,String Pwd){
        // Success and failure both continue to the same online IM login with "3rd_auths". The
        // config result never blocks login, and the response list is not read here.
        UserAuthTask.getInstance().onConfigBase(new SimpleResultCallback<List<ConfigBaseDate>>() {
            @Override
            public void onSuccessOnUiThread(List<ConfigBaseDate> response) {
                login(Account, Pwd, LoginStatus.LOGIN_STATUS.online, "3rd_auths");
            }

            @Override
            public void onFailOnUiThread(ErrorCode code) {
                super.onFailOnUiThread(code);
                login(Account,Pwd,LoginStatus.LOGIN_STATUS.online,"3rd_auths");
            }
        });
    }

   /**
    * Returns the SHA-256 of the first signing certificate as uppercase, colon-separated hex pairs,
    * such as "0A:FF" for the bytes 0x0A and 0xFF. It returns null if the package or algorithm
    * lookup throws.
    */
   public String getSignatures(Activity context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            MessageDigest md = MessageDigest.getInstance("SHA256");
            byte[] digest = md.digest(sign.toByteArray());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps a signed byte into 0..255, so -1 becomes "FF" rather than
                // a sign-extended "FFFFFFFF".
                String s = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
                // Pads single-digit values, so 0x0A gives "A" and then "0A", keeping every byte
                // two characters wide.
                if (s.length() == 1)
                    sb.append("0");
                sb.append(s);
                sb.append(":");
            }
            // 16进制表示
            String s = sb.toString();

            Log.d("RongLog-Push", "SHA256:" + s.substring(0, s.length() - 1));
            // substring drops the trailing colon that the loop appends after the last byte.
            return s.substring(0, s.length() - 1);
        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }



    TitleDialog titleDialog ;
    private void onUserDetail(){
      // The agreement flag is stored only by the dialog's confirm handler, so the dialog shows
      // again until the user accepts.
      boolean isAgreement = UserCache.getAgreement(this);
      if (!isAgreement){
          String content = getResources().getString(R.string.login_warning);
          SpannableStringBuilder ssb =new SpannableStringBuilder(content);
          int pdfPosition;
          int urlPostion;
          // Empty content gives a zero-length span at 0.
          if (TextUtils.isEmpty(content)){
              urlPostion =0;
              pdfPosition =0;
          }else {
              // The span runs from the first 《 to just after the last 》, because setSpan's end is
              // exclusive. For "x《a》y", indexOf is 1, lastIndexOf + 1 is 4, and the span covers
              // "《a》".
              pdfPosition = content.indexOf("《");
              urlPostion = content.lastIndexOf("》")+1;
          }
          ClickableSpan cs = new ClickableSpan() {
              @Override
              public void onClick(View widget) {
                  Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                  intent.putExtra(WebViewActivity.Title,"服务协议和隐私政策");
                  intent.putExtra(WebViewActivity.Url,"file:///android_asset/www/app_policy.html");
                  startActivity(intent);
              }
          };
          ssb.setSpan(cs,pdfPosition,urlPostion,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          titleDialog = new TitleDialog(this);
          titleDialog.setTextContent(ssb).setTitle("温馨提示").setDialogFace(new DialogFace() {
              @Override
              public void confirm() {
                  // Stores acceptance, starts the 3-second timer and calls the application's
                  // onCreate again directly. The dialog stays visible until the timer dismisses
                  // it.
                  UserCache.setAgreement(SplashActivity.this,true);
                  startTime();
                  getApplication().onCreate();
              }

              @Override
              public void cancel() {
                  // Declining finishes without storing the flag, so the same dialog appears on the
                  // next launch.
                  finish();
              }
          }).setCancelText("不同意退出").setConfirmText("同意");
          titleDialog.show();
      }else{
          initData();
      }
    }

    /**
     * Counts down 3000 ms; ticks only log. onFinish needs titleDialog, which onUserDetail sets
     * before confirm can call this method. It then dismisses the dialog and runs initData.
     */
    void  startTime(){
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "onTick: "+millisUntilFinished );
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "计时结束: " );
                titleDialog.dismiss();
                initData();
            }
        });
        downTimer.startDown(3000);
    }


}
