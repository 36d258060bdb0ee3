/*
 * Drives the phone-number login screen. It validates input, requests a verification code, logs in,
 * connects to the IM service with the returned token, and tells the screen where to go next.
 * Network calls come from UserModel as LiveData observed forever, and results reach the screen
 * through MutableLiveData holders, chiefly jumpActionLiveData. A null jump target is the failure
 * signal. When the IM connection succeeds, the user's fields are cached and the screen is sent to
 * MainActivity or InfoSetActivity. An invalid IM token instead hands over to refreshToken, which
 * fetches a new token and retries the connection.
 */
package cn.rongcloud.sealmeeting.ui.activity.login;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.PatternUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.bean.repo.RefreshIMTokenRepo;
import cn.rongcloud.sealmeeting.net.model.UserModel;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.client.IMClient;

import io.rong.imlib.RongIMClient;

public class LoginViewModel extends ViewModel {
    /**
     * Created eagerly, unlike most holders here, though its getter still guards against null.
     */
    private MutableLiveData<String> loginMobileLiveData = new MutableLiveData<>();
    private MutableLiveData<String> loginAuthCodeLiveData;
    /**
     * Carries the next activity class after login, or null when login failed.
     */
    private MutableLiveData<Class<?>> jumpActionLiveData = new MutableLiveData<>();
    /**
     * Posted true after a verification code has been sent.
     */
    private MutableLiveData<Boolean> loginClickAuthCode;
    private MutableLiveData<Boolean> loginClickLoginButton;
    private UserModel userModel;
    /**
     * Latest send-code request. Its getter creates an empty one, so the screen can observe it
     * before any code is requested.
     */
    private NetStateLiveData<NetResult<Void>> sendCodeNetResultNetStateLiveData;

    public LoginViewModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * login, jump
     */
    public boolean login(final String mobile, String authCode) {
        // Returns false after a toast when the mobile is empty, fails PatternUtil.isMobile, or the
        // code is empty. Otherwise it returns true as soon as the request starts, and the outcome
        // arrives later through jumpActionLiveData.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(R.string.mobile_not_empty);
            return false;
        } else if (!PatternUtil.isMobile(mobile)) {
            ToastUtil.showToast(R.string.input_right_mobile_error);
            return false;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.showToast(R.string.auth_code_null);
            return false;
        }

        // observeForever binds the observer to no lifecycle, so it receives the login result
        // whatever state the screen is in.
        userModel.login(mobile, authCode).observeForever(new Observer<NetResult<LoginRepo>>() {
            @Override
            public void onChanged(NetResult<LoginRepo> loginRepoNetResult) {
                // A null result or null data is logged and reported to the UI as a failed login.
                if (loginRepoNetResult == null) {
                    SLog.e("SealMeeting", "Login returns null");
                    setJumpActionLiveData(null);
                    return;
                }
                LoginRepo userLoginRepo = loginRepoNetResult.getData();
                if (userLoginRepo == null) {
                    SLog.e("SealMeeting", "Login returns null");
                    setJumpActionLiveData(null);
                    return;
                }
                SLog.e("SealMeeting", "The user login");

                String userId = userLoginRepo.getId();
                String userName = userLoginRepo.getName();
                String userPortrait = userLoginRepo.getPortrait();
                String token = userLoginRepo.getImToken();
                String auth = userLoginRepo.getAuthorization();
                String personalMeetingNumber = userLoginRepo.getPersonalMeetingNumber();
                String meetingExclusivePwd = userLoginRepo.getJoinMeetingPassword();
                // Auth and phone are cached before connecting, so they stay stored even when the
                // IM connection then fails.
                CacheManager.getInstance().cacheAuth(auth);
                CacheManager.getInstance().cachePhone(mobile);

                // An existing IM connection is closed first, so the connection opened with the new
                // token replaces it.
                if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    SLog.e("SealMeetingIM", "The user has been connected to IM, disconnected");
                    IMClient.getInstance().disconnect();
                } else {
                    SLog.e("SealMeetingIM", " IM not connected ");
                }
                // The remaining user fields are cached only after the connection succeeds, along
                // with the logged-in flag.
                IMClient.getInstance().connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String id) {
                        SLog.e("SealMeetingIM", "User connect IM success");
                        CacheManager.getInstance().cacheUserId(userId);
                        CacheManager.getInstance().cacheUserName(userName);
                        CacheManager.getInstance().cacheUserPortrait(userPortrait);
                        CacheManager.getInstance().cacheToken(token);
                        CacheManager.getInstance().cacheAuth(auth);
                        CacheManager.getInstance().cacheUserPersonalMeetingNumber(personalMeetingNumber);
                        CacheManager.getInstance().cacheUserMeetingExclusivePwd(meetingExclusivePwd);
                        CacheManager.getInstance().cachePhone(mobile);
                        CacheManager.getInstance().cacheIsLogin(true);

                        ToastUtil.showToast(R.string.login_success);
                        // A non-empty name routes to MainActivity. A null or empty name routes to
                        // InfoSetActivity so the user can set one.
                        if (userName != null && !userName.isEmpty()) {
                            if (TextUtils.isEmpty(userName)) {
                                setJumpActionLiveData(InfoSetActivity.class);
                            } else {
                                setJumpActionLiveData(MainActivity.class);
                            }
                        } else {
                            setJumpActionLiveData(InfoSetActivity.class);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode e) {
                        // A timeout or any other error ends the login by posting null. Only an
                        // invalid token triggers refreshToken, and passing true makes it report
                        // the login result itself.
                        if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                            SLog.e("SealMeetingIM", "IM connection timeout");
                            setJumpActionLiveData(null);
                        } else if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                            SLog.e("SealMeetingIM", "IMToken invalid, refresh token");
                            refreshToken(userLoginRepo, true);
                        } else {
                            SLog.e("SealMeetingIM", "IM connection failed:" + e.getValue());
                            setJumpActionLiveData(null);
                        }
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                        SLog.e("SealMeetingIM", "onDatabaseOpened");
                    }
                });
            }
        });

        return true;
    }

    /**
     * isLoginRefreshToken marks a call made as part of login. Only then does the method show the
     * success toast and post a jump target, or post null on any failure. Otherwise it just
     * reconnects and caches.
     */
    public void refreshToken(final LoginRepo loginRepo, boolean isLoginRefreshToken) {
        userModel.refreshIMToken().observeForever(new Observer<NetResult<RefreshIMTokenRepo>>() {
            @Override
            public void onChanged(NetResult<RefreshIMTokenRepo> refreshIMTokenRepoNetResult) {
                SLog.e("SealMeeting", "The user refreshes the IMToken");

                // A failed refresh is logged and, during login, reported as a failed login.
                RefreshIMTokenRepo loginRepoNetResultData = refreshIMTokenRepoNetResult == null ? null : refreshIMTokenRepoNetResult.getData();
                if (loginRepoNetResultData == null) {
                    SLog.e("SealMeeting", "Refresh IMToken returns null");
                    if (isLoginRefreshToken) {
                        setJumpActionLiveData(null);
                    }
                    return;
                }
                // As in login, a live connection is closed before connecting with the refreshed
                // token.
                if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    SLog.e("SealMeetingIM", "The user has been connected to IM, disconnected");
                    IMClient.getInstance().disconnect();
                }
                IMClient.getInstance().connect(loginRepoNetResultData.getImToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String id) {
                        SLog.e("SealMeetingIM", "The user refreshes the IMToken and connects to the IM");

                        // With a null loginRepo, a successful reconnect caches nothing and posts
                        // no jump target.
                        if (loginRepo != null) {
                            String userId = loginRepo.getId();
                            String userName = loginRepo.getName();
                            String userPortrait = loginRepo.getPortrait();
                            String token = loginRepo.getImToken();
                            String auth = loginRepo.getAuthorization();
                            String personalMeetingNumber = loginRepo.getPersonalMeetingNumber();
                            String meetingExclusivePwd = loginRepo.getJoinMeetingPassword();

                            CacheManager.getInstance().cacheUserId(userId);
                            CacheManager.getInstance().cacheUserName(userName);
                            CacheManager.getInstance().cacheUserPortrait(userPortrait);
                            CacheManager.getInstance().cacheToken(token);
                            CacheManager.getInstance().cacheAuth(auth);
                            CacheManager.getInstance().cacheUserPersonalMeetingNumber(personalMeetingNumber);
                            CacheManager.getInstance().cacheUserMeetingExclusivePwd(meetingExclusivePwd);
                            CacheManager.getInstance().cacheIsLogin(true);

                            // Outside login, the work ends after caching, with no toast or
                            // navigation.
                            if (!isLoginRefreshToken) {
                                return;
                            }
                            // The routing below matches login: a non-empty name goes to
                            // MainActivity, a null or empty one to InfoSetActivity.
                            ToastUtil.showToast(R.string.login_success);
                            if (userName != null && !userName.isEmpty()) {
                                if (TextUtils.isEmpty(userName)) {
                                    setJumpActionLiveData(InfoSetActivity.class);
                                } else {
                                    setJumpActionLiveData(MainActivity.class);
                                }
                            } else {
                                setJumpActionLiveData(InfoSetActivity.class);
                            }
                        }
                    }

                    // Refresh errors are logged, and a login waiting on this refresh gets null
                    // as its failure signal.
                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode e) {
                        if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT)) {
                            SLog.e("SealMeetingIM", "IM connection timeout");
                        } else if (e.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                            SLog.e("SealMeetingIM", "IMToken invalid, refresh token");
                        } else {
                            SLog.e("SealMeetingIM", "IM connection failed:" + e.getValue());
                        }
                        if (isLoginRefreshToken) {
                            setJumpActionLiveData(null);
                        }
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                    }
                });
            }
        });
    }

    /**
     * Created on first access so the screen can observe it before any code is sent.
     */
    public MutableLiveData<Boolean> getLoginClickAuthCode() {
        if (loginClickAuthCode == null) {
            loginClickAuthCode = new MutableLiveData<>();
        }
        return loginClickAuthCode;
    }

    /**
     * Uses the same mobile checks as login. Each failure shows a toast and sends no request.
     */
    public void sendCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(R.string.mobile_not_empty);
        } else if (!PatternUtil.isMobile(mobile)) {
            ToastUtil.showToast(R.string.input_right_mobile_error);
        } else {
            sendCodeNetResultNetStateLiveData = userModel.sendCode(mobile);
            // Watches the request's net-state changes. Only a successful state posts true and
            // shows the sent toast; a failure posts nothing here.
            sendCodeNetResultNetStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (sendCodeNetResultNetStateLiveData.isSuccess()) {
                        setLoginClickAuthCode(true);
                        ToastUtil.showToast(R.string.code_send_success);
                    }
                }
            });
        }
    }


    public void setLoginClickAuthCode(boolean isNext) {
        if (loginClickAuthCode == null) {
            loginClickAuthCode = new MutableLiveData<>();
        }
        loginClickAuthCode.postValue(isNext);
    }


    /**
     * Creates an empty holder when no code has been requested yet, so callers never get null.
     */
    public NetStateLiveData<NetResult<Void>> getSendCodeNetResultNetStateLiveData() {
        if (sendCodeNetResultNetStateLiveData == null) {
            sendCodeNetResultNetStateLiveData = new NetStateLiveData<>();
        }
        return sendCodeNetResultNetStateLiveData;
    }

    /**
     * Passes the status to postSuccess on the send-code holder, creating the holder first if
     * needed.
     */
    public void setSendCodeNetResultNetStateLiveData(Integer status) {
        if (sendCodeNetResultNetStateLiveData == null) {
            sendCodeNetResultNetStateLiveData = new NetStateLiveData<>();
        }
        sendCodeNetResultNetStateLiveData.postSuccess(status);
    }


    public MutableLiveData<Class<?>> getJumpActionLiveData() {
        if (jumpActionLiveData == null) {
            jumpActionLiveData = new MutableLiveData<>();
        }
        return jumpActionLiveData;
    }

    /**
     * Called from network and IM callbacks that may run off the main thread, so it uses postValue.
     * If several targets are posted before delivery, observers see only the last.
     */
    public void setJumpActionLiveData(Class<?> status) {
        if (jumpActionLiveData == null) {
            jumpActionLiveData = new MutableLiveData<>();
        }
        jumpActionLiveData.postValue(status);
    }

    /**
     * Lazily created like the others, so the getter never returns null.
     */
    public MutableLiveData<String> getLoginMobileLiveData() {
        if (loginMobileLiveData == null) {
            loginMobileLiveData = new MutableLiveData<>();
        }
        return loginMobileLiveData;
    }

    /**
     * postValue allows the mobile text to be set from any thread. The held value lives as long as
     * the ViewModel.
     */
    public void setLoginMobileLiveData(String text) {
        if (loginMobileLiveData == null) {
            loginMobileLiveData = new MutableLiveData<>();
        }
        loginMobileLiveData.postValue(text);
    }

    public MutableLiveData<String> getLoginAuthCodeLiveData() {
        if (loginAuthCodeLiveData == null) {
            loginAuthCodeLiveData = new MutableLiveData<>();
        }
        return loginAuthCodeLiveData;
    }

    /**
     * Same pattern as the mobile field: the holder is created if missing, then the text is posted.
     */
    public void setLoginAuthCodeLiveData(String text) {
        if (loginAuthCodeLiveData == null) {
            loginAuthCodeLiveData = new MutableLiveData<>();
        }
        loginAuthCodeLiveData.postValue(text);
    }

}
