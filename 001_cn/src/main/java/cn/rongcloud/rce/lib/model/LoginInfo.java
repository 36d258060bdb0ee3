/*
 * Gson fills this from a login response. It has getters only, so callers treat it as read-only,
 * and the raw user_type int is converted to UserType each time getUserType is called.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 登录结果（/user/login、/user/login_refresh 的 result；失败时也可能带回重试与锁定信息）
 */
public class LoginInfo {
    @SerializedName("token")
    private String token;
    @SerializedName("staff")
    private StaffInfo staffInfo;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("password_security")
    private int pwdSecurity;
    @SerializedName("mobile_access")
    private int mobileAccess;
    @SerializedName("login_status")
    private List<LoginStatusEntity> loginStatus;
    /**
     * Declared as Object, so Gson builds whatever generic structure the JSON holds (maps, lists,
     * strings, numbers or booleans), and callers must inspect the runtime type.
     */
    @SerializedName("third_auth")
    private Object otherPartyAuthInfo;
    /**
     * retry_count and unlock_expired_time stay 0 when the response omits them, so 0 cannot be told
     * apart from a missing value.
     */
    @SerializedName("retry_count")
    private int retryCount;
    @SerializedName("unlock_expired_time")
    private long unlockExpiredTime;
    /** 个人会议号 */
    @SerializedName("personal_meeting_number")
    private String personalMeetingNumber;

    public String getToken() {
        return token;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public int getPwdSecurity() {
        return pwdSecurity;
    }

    public int getMobileAccess() {
        return mobileAccess;
    }

    public List<LoginStatusEntity> getLoginStatus() {
        return loginStatus;
    }

    public Object getOtherPartyAuthInfo() {
        return otherPartyAuthInfo;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getUnlockExpiredTime() {
        return unlockExpiredTime;
    }

    public String getPersonalMeetingNumber() {
        return personalMeetingNumber;
    }

    public UserType getUserType() {
        return UserType.valueOf(userType);
    }
}
