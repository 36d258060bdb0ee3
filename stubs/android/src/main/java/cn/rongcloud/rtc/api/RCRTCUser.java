// Stand-in for the RTC client's room member.
package cn.rongcloud.rtc.api;

public abstract class RCRTCUser {
    final String userId;

    RCRTCUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() { return userId; }
}
