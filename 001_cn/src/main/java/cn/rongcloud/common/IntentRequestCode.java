/*
 * Request codes for activity-result flows; all six values differ, so a result handler can tell
 * which screen returned.
 */
package cn.rongcloud.common;

/**
 * intent请求所需的唯一码
 */
public class IntentRequestCode {
    public static final int CHAT_GROUP_CREATE = 20; //创建群组会话跳转code
    public static final int GROUP_SELECT_MUTE_LIST = 76; //选择群禁言列表
    public static final int SET_STAFF_INFO = 41; //修改个人信息
    public static final int VIEW_USER_DETAIL = 43; //查看用户详情的请求码
    public static final int CREATE_GROUP_NOTICE = 91; //创建群公告
    public static final int TRANSFER_GROUP_OWNER = 92; //选择新群主
}
