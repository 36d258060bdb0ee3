/*
 * Gson reads need_join_permit into an int, and the getter returns it unchanged, 0 when the key is
 * absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请入群应答，need_join_permit 非 0 表示需要审批
 */
public class InternalGroupInviteInfo {
    @SerializedName("need_join_permit")
    private int needJoniPermit;

    public int getNeedJoniPermit() {
        return needJoniPermit;
    }
}
