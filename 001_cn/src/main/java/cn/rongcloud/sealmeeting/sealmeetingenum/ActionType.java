package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * What last happened to a member, so the views know what to redraw.
 */
public enum ActionType {
    /**
     * These constants carry no code, unlike CallViewShowMode, so reordering them changes only
     * ordinal().
     */
    USER_JOIN_ROOM,
    USER_QUIT_ROOM,
    USER_PUBLISH_RESOURCE,
    USER_REPEAT_PUBLISH_RESOURCE,
    USER_UN_PUBLISH_RESOURCE,
    USER_PUBLISH_CUSTOM_RESOURCE,
    USER_CHANGE_AUDIO,
    USER_CHANGE_VIDEO,
    USER_CHANGE_CAMERA,
    USER_CHANGE_NAME,
    USER_CHANGE_IDENTITY
}
