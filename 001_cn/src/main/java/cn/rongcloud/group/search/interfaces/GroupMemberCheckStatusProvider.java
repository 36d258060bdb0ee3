/*
 * Supplies the check state that a group member row should show.
 */
package cn.rongcloud.group.search.interfaces;

import cn.rongcloud.picker.organization.CheckStatus;

public interface GroupMemberCheckStatusProvider {
    CheckStatus getGroupMemberCheckStatus(String userId);
}
