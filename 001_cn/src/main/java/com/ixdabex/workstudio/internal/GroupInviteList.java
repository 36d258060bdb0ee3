/*
 * Read-only view of one group invitation: id, group and inviter names, time and status, all held
 * as strings.
 */
package com.ixdabex.workstudio.internal;

/**
 * 一条入群邀请。status："0" 待处理，"1" 已同意，"2" 已拒绝
 */
public class GroupInviteList {
    private String id;
    private String groupName;
    private String inviterName;
    /**
     * Kept as text, unlike the millisecond longs in GroupApplyList, so any formatting is left to
     * the caller.
     */
    private String createTime;
    private String status;

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }
}
