package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * Role of a member in a meeting.
 */
public enum IdentityType {
    /**
     * There is no numeric code, so reordering these constants changes only ordinal().
     */
    HOST,
    SPEAKER,
    MEMBER
}
