/*
 * Extends GroupMemberInfo with a group id, a member id and a membership status for one person in
 * one group. The status is stored as the decimal text of a GroupMemberStatus value and parsed back
 * into the enum each time it is read. Setting the member id also passes it to the inherited setId,
 * so the inherited id and getMemberId stay in step.
 */
package cn.rongcloud.rce.lib.model;

public class GroupSingleMemberInfo extends GroupMemberInfo {

    public enum GroupMemberStatus {
        MEMBER(1),
        VERIFY(2),
        INVITE(3);


        private int value;

        GroupMemberStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Looks up a status by its stored number rather than by its ordinal and falls back to
         * MEMBER for anything unknown, for example 5 gives MEMBER.
         */
        public static GroupMemberStatus valueOf(int value) {
            GroupMemberStatus[] values = GroupMemberStatus.values();
            for (GroupMemberStatus temp : values) {
                if (value == temp.getValue()) {
                    return temp;
                }
            }
            return MEMBER;
        }
    }

    private String gid;
    private String mid;
    /**
     * Kept as text, for example INVITE is stored as "3"; getStatus must parse it back.
     */
    private String status;

    /**
     * setGroupId and setGid both write the same gid field, as do getGroupId and getGid on the read
     * side.
     */
    public void setGroupId(String gid) {
        this.gid = gid;
    }

    public String getGroupId() {
        return gid;
    }

    public void setMid(String mid) {
        this.mid = mid;
        // Also passes the value to the inherited setId, so code that reads the id through
        // GroupMemberInfo sees the same member id.
        setId(mid);
    }

    public String getMid() {
        return mid;
    }

    @Override
    public String getMemberId() {
        // Overrides the inherited getter to return mid, so the member id comes from this class's
        // field.
        return mid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public GroupMemberStatus getStatus() {
        // Integer.valueOf throws NumberFormatException if status is null or not numeric, for
        // example before any setStatus call. The parsed Integer is unboxed into the int overload
        // of valueOf.
        return GroupMemberStatus.valueOf(Integer.valueOf(status));
    }

    public void setStatus(GroupMemberStatus status) {
        // Stores the enum's number as a string, for example VERIFY becomes "2"; passing null
        // throws.
        this.status = String.valueOf(status.getValue());
    }

}
