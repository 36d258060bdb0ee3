/*
 * Holds the integer request and result codes that activities in the kit exchange through activity
 * results. They cover forwarding, group management, search, contact selection, profile editing,
 * chat background and contact removal. Handlers tell flows apart only by these numbers, so two
 * codes that can reach the same handler must not share a value. Every value defined here is
 * distinct, and all lie between 0 and 104.
 */
package cn.rongcloud.rce.kit.ui;

public class IntentRequestCode {
    /**************************************FORWARD************************************/
    public static final int FORWARD_SUCCESS = 82;//转发成功
    public static final int FORWARD_RECALL_BACK = 83;//转发成功后再次回到发送成功类
    public static final int TO_FORWARD_SELECT_ACTIVITY = 84;//由聊天详情到选择转发列表
    public static final int FORWARD_BACK_FROM_GROUP = 85;//从群详情回到首页
    public static final int FORWARD_BACK_NULL = 87;//转发时只回到首页，进入任一界面任无反应
    public static final int FORWARD_COMBINE = 101;//合并转发
    public static final int FORWARD_MORE_CONTACT = 73;//转发去新界面选择
    public static final int FORWARD_NEW_CONTACT = 74; //转发去当前类列表
    public static final int REQUEST_CODE_FORWARD = 104; //转发图片返回类别

    /**************************************GROUP************************************/
    public final static int GROUP_CREATE = 0;                           //创建群组
    public final static int GROUP_REMOVE_MEMBER = 30;                   //删除群成员
    public final static int GROUP_CHANGE_NAME = 31;         //修改群名称
    public final static int GROUP_ADD_MEMBER = 32;         //添加群成员
    public final static int SEARCH_DETAIL = 54;                //搜索进去详情
    public final static int SELECT_ADD_MEMBER = 56;                //选择添加群成员

    public final static int GROUP_SELECT_MUTE_LIST = 76;         //选择禁言名单

    //创建群
    public final static int CHAT_GROUP_CREATE = 20;
    //群退出
    public final static int CHAT_GROUP_QUIT = 21;
    /**
     * Lies in the 20–22 block with the other group-chat codes, so a handler can branch on it
     * separately from group creation and quitting.
     */
    public final static int CHAT_PRIVATE_TO_GROUP = 22;

    /*******************************************选择转发****************************************************************/
    //转发图片类型
    public static final int FORWARD_NEW_GROUP = 72; //跳转到新界面选择群里图片
    /**
     * The select-forward codes 70–72 sit just below FORWARD_MORE_CONTACT (73) and
     * FORWARD_NEW_CONTACT (74), so none of them collide with another forward code.
     */
    public static final int FORWARD_GROUP = 70; //跳转到新界面选择群列表
    public static final int FORWARD_SELECTED = 71; //选择后跳转回总类别
    /**********************************************************************************************************/


    /************************* SearchActivity *****************************/
    public static final int SEARCH_ADD_CONTACT = 50;
    /**
     * Differs from SELECT_CONTACT_CARD_BY_SEARCH (81), so selecting a contact can be told apart
     * from picking a contact card through search.
     */
    public static final int SELECT_CONTACT = 51;
    public static final int SELECT_CONTACT_CARD_BY_SEARCH = 81;

    /**********************************************************************/

    /************************* ListActivity Code *************************/
    public static final int SELECT_FRIEND = 52;
    public static final int RECALL_BACK = 53;
    public static final int PHONE_CONTACTS = 45;
    /**
     * Kept separate from FORWARD_SUCCESS (82) so a handler can tell the list screen's forward
     * return apart from the chat-detail flow.
     */
    public static final int FORWARD_SUCCESS_RETURN = 86;


    /**
     * Stands apart from the profile-edit codes 40–43 at the top of the range, next to
     * FORWARD_COMBINE (101).
     */
    public static final int VISITOR_MODIFY_NAME = 100;

    /**********************************************************************/
    public static final int SET_UPDATE_PERSONAL_INFO = 40; // 修改个人信息
    public static final int SET_STAFF_INFO = 41;
    public static final int SET_STAFF_ALIAS = 42;
    public static final int VIEW_USER_DETAIL = 43; //查看用户详情
    /**********************************************************************/

    /************************* 聊天背景 *************************/
    public static final int CHAT_BACKGROUND = 10;
    /**********************************************************************/

    /************************* 删除联系人  *************************/
    public static final int REMOVE_ITEMS = 60;
    /**
     * Pairs with REMOVE_ITEMS (60): one starts the removal screen and the other reports that
     * removal completed.
     */
    public static final int REMOVED_OK = 61;
    /**********************************************************************/

    public static final int ADD_GROUP_MEMBER = 55;

    /**********************************************************************/

    /**
     * 更新别名
     */
    public static final int GROUP_UPDATE_ALIAS = 75;


    /**
     * 群公告
     */
    public static final int CREATE_GROUP_NOTICE = 91;

    /**
     * 群管理
     */
    public static final int GROUP_MANAGEMENT = 90;
    /**
     * 群转让的响应处理
     */
    public static final int TRANSFER_GROUP_OWNER = 92;

    /**
     * Differs from TRANSFER_GROUP_OWNER (92), so a handler can tell a transfer picked through
     * search apart from one picked from the list.
     */
    public static final int TRANSFER_GROUP_OWNER_SEARCH = 93;

    /**
     * 选择群组外的通讯录
     */
    public static final int REQUEST_SELECT_OTHER_COMPANY_MEMBER = 95;

    /**
     * 返回处理
     */
    public static final int RESULT_BACK = 80;


}
