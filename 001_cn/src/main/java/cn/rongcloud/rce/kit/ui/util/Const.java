/*
 * Holds only string constants used as Intent extra keys. Keys shared with other modules take their
 * values from cn.rongcloud.common.Const, so both sides use the same value. The rest are literal
 * strings used by these screens.
 */
package cn.rongcloud.rce.kit.ui.util;

/**
 * 页面间传参使用的 key。与通讯录、群组页面互传的 key 取 cn.rongcloud.common.Const 的同一个值；
 * 会话页的 targetId / ConversationType / message 与 IM 界面库的路由参数同名
 */
public class Const {
    public static final String TARGET_ID = "targetId";
    /**
     * A different key from CONVERSATION_TYPE below, since extra keys are case-sensitive; a sender
     * and its receiver must use the same one.
     */
    public static final String CHAT_CONVERSATION_TYPE = "ConversationType";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public static final String MESSAGE = "message";
    /**
     * Also a distinct key from MESSAGE, differing only by the case of its first letter.
     */
    public static final String MESSAGE_START_UPPER_CASE = "Message";
    public static final String FILE_MESSAGE = "FileMessage";
    public static final String URL = "url";
    public static final String TITLE = "title";

    /**
     * From here to ALL_MEMBER each value comes from the common Const, so changing it there changes
     * it here too.
     */
    public static final String USER_ID = cn.rongcloud.common.Const.USER_ID;
    public static final String USER_NAME = cn.rongcloud.common.Const.USER_NAME;
    public static final String NAME = cn.rongcloud.common.Const.NAME;
    public static final String PORTRAIT = cn.rongcloud.common.Const.PORTRAIT;
    public static final String GROUP_ID = cn.rongcloud.common.Const.GROUP_ID;
    public static final String GROUP_NAME = cn.rongcloud.common.Const.GROUP_NAME;
    public static final String GROUP_NOTICE = cn.rongcloud.common.Const.GROUP_NOTICE;
    public static final String IS_SELECT = cn.rongcloud.common.Const.IS_SELECT;
    public static final String FROM_WHERE = cn.rongcloud.common.Const.FROM_WHERE;
    public static final String FROM_CONVERSATION = cn.rongcloud.common.Const.FROM_CONVERSATION;
    public static final String ADD_MEMBERS = cn.rongcloud.common.Const.ADD_MEMBERS;
    public static final String REMOVE = cn.rongcloud.common.Const.REMOVE;
    public static final String USER_INFO = cn.rongcloud.common.Const.USER_INFO;
    public static final String ALL_MEMBER = cn.rongcloud.common.Const.ALL_MEMBER;

    /**
     * From here on each value is a literal equal to its own constant name.
     */
    public static final String GROUP_ALIAS = "GROUP_ALIAS";
    public static final String GROUP_PORTRAIT = "GROUP_PORTRAIT";
    public static final String GROUP_MEMBER_SIZE = "GROUP_MEMBER_SIZE";
    public static final String MEMBER_COUNT = "MEMBER_COUNT";
    public static final String INVITED_MEMBERS = "INVITED_MEMBERS";
    public static final String FROM_PLUGIN_AUDIO = "FROM_PLUGIN_AUDIO";
    public static final String FROM_PLUGIN_VIDEO = "FROM_PLUGIN_VIDEO";
    public static final String FROM_CONFERENCE_CALL = "FROM_CONFERENCE_CALL";
    public static final String QR_CODE_TYPE = "QR_CODE_TYPE";
    public static final String PUBLIC_SERVICE_NAME = "PUBLIC_SERVICE_NAME";
    public static final String ABOUT = "ABOUT";
    public static final String SHOW_LEFT_MENU = "SHOW_LEFT_MENU";
    public static final String LOGOUT = "LOGOUT";
    public static final String RE_LOGIN = "RE_LOGIN";
    public static final String OTHER_CLIENT_LOGIN = "OTHER_CLIENT_LOGIN";
}
