/*
 * Carries a user who is not in the organization, read from JSON by Gson, together with a match
 * range kept beside the data. The user type is stored as its raw int and converted through
 * UserType on every read and write.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户基本信息（访客、机器人、应用等不在组织中的用户）
 */
public class UserBasicInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("user_type")
    private int userType;
    /**
     * Both bounds start at -1, meaning no match range has been set yet.
     */
    private int matchStart = -1;
    private int matchEnd = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getMatchStart() {
        return matchStart;
    }

    public void setMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public int getMatchEnd() {
        return matchEnd;
    }

    public void setMatchEnd(int matchEnd) {
        this.matchEnd = matchEnd;
    }

    /**
     * A user_type number that UserType does not define comes back as STAFF; for example 7 reads as
     * STAFF.
     */
    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    /**
     * Only the enum's int is kept, so passing null throws NullPointerException.
     */
    public void setUserType(UserType userType) {
        this.userType = userType.getValue();
    }
}
