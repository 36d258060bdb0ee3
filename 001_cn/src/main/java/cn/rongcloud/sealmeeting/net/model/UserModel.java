/*
 * Account calls: requesting a verification code, logging in with that code, changing the profile,
 * and fetching a refreshed IM token or an image upload token. Each method wraps its arguments in a
 * request object where it has any and returns UserService's NetStateLiveData.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.bean.repo.RefreshIMTokenRepo;
import cn.rongcloud.sealmeeting.bean.repo.UploadImgTokenRepo;
import cn.rongcloud.sealmeeting.bean.req.LoginReq;
import cn.rongcloud.sealmeeting.bean.req.SendCodeReq;
import cn.rongcloud.sealmeeting.bean.req.UserModifyReq;
import cn.rongcloud.sealmeeting.net.service.UserService;

public class UserModel {
    private UserService userService;

    public UserModel(RetrofitClient retrofitClient) {
        userService = retrofitClient.createService(UserService.class);
    }

    public NetStateLiveData<NetResult<Void>> sendCode(String phoneNumber) {
        return userService.sendCode(new SendCodeReq(phoneNumber));
    }

    public NetStateLiveData<NetResult<LoginRepo>> login(String phoneNumber, String code) {
        // Every login carries an Agent tagged "Android" along with the phone number and code.
        return userService.login(new LoginReq(phoneNumber, code, new LoginReq.Agent("Android")));
    }

    public NetStateLiveData<NetResult<Void>> modify(String userName) {
        return userService.modify(new UserModifyReq(userName));
    }

    /**
     * This overload sends an avatar along with the name; the one above sends the name alone.
     */
    public NetStateLiveData<NetResult<Void>> modify(String avatar, String userName) {
        return userService.modify(new UserModifyReq(avatar, userName));
    }

    /**
     * Neither token call takes arguments.
     */
    public NetStateLiveData<NetResult<RefreshIMTokenRepo>> refreshIMToken() {
        return userService.refreshToken();
    }

    public NetStateLiveData<NetResult<UploadImgTokenRepo>> uploadImgToken() {
        return userService.uploadImgToken();
    }
}
