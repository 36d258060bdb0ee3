/*
 * Holds the string keys for extras passed between screens. Each value equals its constant's name,
 * except TARGET_ID. The set covers user identity and display data, group data, selection flags,
 * the origin of a navigation, member-list changes and conference state. Sender and receiver must
 * use the same constant, because a key mismatch silently yields a missing extra.
 */
package cn.rongcloud.common;

/**
 * 页面间传参使用的 key，值与 key 名相同；TARGET_ID 与 IM 会话路由的参数名一致，为 "targetId"
 */
public class Const {
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ALIAS = "USER_ALIAS";
    public static final String ALIAS = "ALIAS";
    public static final String NAME = "NAME";
    public static final String PORTRAIT = "PORTRAIT";
    public static final String POSITION = "POSITION";
    public static final String TARGET_ID = "targetId";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_NOTICE = "GROUP_NOTICE";
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String IS_SELECT = "IS_SELECT";
    public static final String HIDE_FULL_NAME = "HIDE_FULL_NAME";
    public static final String FROM_FRIEND = "FROM_FRIEND";
    public static final String FROM_WHERE = "FROM_WHERE";
    public static final String FROM_CONVERSATION = "FROM_CONVERSATION";
    public static final String ADD_MEMBERS = "ADD_MEMBERS";
    public static final String FAV_CONTACT_CHANGED = "FAV_CONTACT_CHANGED";
    public static final String REMOVE = "REMOVE";
    public static final String USER_INFO = "USER_INFO";
    public static final String ALL_MEMBER = "ALL_MEMBER";
    public static final String HOST_ID = "HOST_ID";
    public static final String CONFERENCE_ACTION = "CONFERENCE_ACTION";
    public static final String CONFERENCE_INTERNAL_MEMBERS_STATUS = "CONFERENCE_INTERNAL_MEMBERS_STATUS";
    public static final String CONFERENCE_EXTERNAL_MEMBERS_STATUS = "CONFERENCE_EXTERNAL_MEMBERS_STATUS";
}
