package cn.rongcloud.sealmeeting.bean.repo;

/**
 * A member's name and portrait in a meeting.
 */
public class MeetingUserInfoRepo {
    private String userId;
    private String userName;
    private String portrait;
    private boolean top;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }

    /**
     * portrait is the only field with a setter, so it can be replaced after parsing.
     */
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * Whether the member is pinned to the top of the list.
     */
    public boolean isTop() {
        return top;
    }

    @Override
    public String toString() {
        // Prints id, name and portrait but not top.
        return "MeetingUserInfoRepo{userId='" + userId + "', userName='" + userName + "', portrait='" + portrait + "'}";
    }
}
