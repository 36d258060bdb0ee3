/*
 * Holds string keys and flag names shared by the forward-flow classes. The fields are public
 * static and not final, so each one holds whatever value was last assigned to it.
 */
package cn.rongcloud.rce.kit.ui.forward;

public class ForwardConst {
    public static String FORWARD_MESSAGE = "message";
    public static String FORWARD_MESSAGE_LIST = "message_list";
    public static String SINGLE_FORWARD = "single_transmit";
    public static String FROM_FORWARD = "fromForward";
    public static String FROM_FORWARD_GROUP = "from_forward_first";
    public static String IS_FORWARD = "isForward";
    public static String IS_MULTI_SELECT = "isMultiSelect";
    public static String REMOVED = "removed";
    public static String SELECTED_BACK = "selectedContents";
    public static String MSG_IDS = "msg_ids";
    public static String CREATE_NEW_CHAT = "create_new_chat";
    public static String IS_FROM_MOMENT = "is_from_moment";
    public static String SELECTED_CONTACTS = "selected_contacts";
    public static String IS_COMBINE_SEND = "is_combine_send";
    public static String IS_FROM_QRCODE_GROUP="is_fromcombine_qrcode_group";
}
