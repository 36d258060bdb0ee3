/*
 * Checks whether the signed-in user may act on another user; only executives are protected, and
 * the check reads the cached staff record of the signed-in user.
 */
package cn.rongcloud.rce.lib.utils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * 高管保护：非高管不能主动选择、呼叫或拉高管入群
 */
public class IAM {

    /**
     * 当前用户是否可以操作该用户：对方不是高管、当前用户本人是高管、或对方就是自己时允许
     */
    public static boolean granted(String userId, boolean isExecutive) {
        if (!isExecutive) {
            return true;
        }
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        // With no cached record, access is denied.
        return me != null && (me.isExecutive() || me.getUserId().equals(userId));
    }
}
