/*
 * One group search hit: the group's id, name, portrait, member count and type, the range in the
 * group name that matched, and the members whose names matched.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 群组搜索结果，matchMemberList 为名字命中关键字的群成员
 */
public class SearchGroupInfo {
    private String id;
    private String groupName;
    private String groupPortraitUrl;
    private int memberCnt;
    /**
     * A plain int with no enum conversion, unlike the organization type fields elsewhere in this
     * package.
     */
    private int type;
    /**
     * -1 in both bounds means no match in the group name has been recorded.
     */
    private int groupNameMatchStart = -1;
    private int groupNameMatchEnd = -1;
    /**
     * Null until it is set, and there is no add method, so callers replace the whole list through
     * the setter.
     */
    private List<SearchStaffInfo> matchMemberList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPortraitUrl() {
        return groupPortraitUrl;
    }

    public void setGroupPortraitUrl(String groupPortraitUrl) {
        this.groupPortraitUrl = groupPortraitUrl;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The getters use the short names getNameMatchStart and getNameMatchEnd while the setters keep
     * the group prefix; both pairs read and write the groupNameMatch fields.
     */
    public int getNameMatchStart() {
        return groupNameMatchStart;
    }

    public void setGroupNameMatchStart(int groupNameMatchStart) {
        this.groupNameMatchStart = groupNameMatchStart;
    }

    public int getNameMatchEnd() {
        return groupNameMatchEnd;
    }

    public void setGroupNameMatchEnd(int groupNameMatchEnd) {
        this.groupNameMatchEnd = groupNameMatchEnd;
    }

    public List<SearchStaffInfo> getMatchMemberList() {
        return matchMemberList;
    }

    public void setMatchMemberList(List<SearchStaffInfo> matchMemberList) {
        this.matchMemberList = matchMemberList;
    }
}
