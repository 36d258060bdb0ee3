/*
 * Plain holder without Gson annotations that records whether an invitation needs approval; it
 * defaults to false.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 邀请入群结果
 */
public class GroupInviteInfo {
    private boolean needJoinPermit;

    public boolean getNeedJoinPermit() {
        return needJoinPermit;
    }

    public void setNeedJoinPermit(boolean needJoinPermit) {
        this.needJoinPermit = needJoinPermit;
    }
}
