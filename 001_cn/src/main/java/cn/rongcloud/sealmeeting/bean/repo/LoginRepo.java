/*
 * Signed-in user's profile and credentials as the server returns them; having no setters or
 * constructor, its fields are filled only by reflection-based deserialization, and unlike
 * JoinMeetingRepo it is not Serializable.
 */
package cn.rongcloud.sealmeeting.bean.repo;

/**
 * The signed-in user as the meeting server answers a login.
 */
public class LoginRepo {
    private String id;
    private String name;
    private String portrait;
    /**
     * A token or authorization missing from the response stays null, and its getter then returns
     * null.
     */
    private String imToken;
    private String authorization;
    private String personalMeetingNumber;
    private String joinMeetingPassword;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getImToken() {
        return imToken;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getPersonalMeetingNumber() {
        return personalMeetingNumber;
    }

    public String getJoinMeetingPassword() {
        return joinMeetingPassword;
    }
}
