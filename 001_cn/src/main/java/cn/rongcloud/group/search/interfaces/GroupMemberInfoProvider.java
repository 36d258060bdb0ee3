/*
 * Looks up a group member's info by the member's user id.
 */
package cn.rongcloud.group.search.interfaces;

import cn.rongcloud.rce.lib.model.GroupMemberInfo;

public interface GroupMemberInfoProvider {
    GroupMemberInfo getGroupMemberInfo(String uid);
}
