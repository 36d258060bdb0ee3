// Stand-in for the IM UI kit's per-group member info (group nickname).
package io.rong.imkit.userinfo.model;

public class GroupUserInfo {
    private String groupId;
    private String userId;
    private String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
