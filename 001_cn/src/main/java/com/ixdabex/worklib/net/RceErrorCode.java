/*
 * Maps numeric error codes to fixed English messages, one constant per code, grouped in ranges by
 * area (user 101xx, department 102xx, staff 105xx, group 106xx, company 107xx and so on). Callers
 * turn a server code into a constant with valueOf(int), which scans in declaration order, and read
 * it back with getValue and getMessage. Some codes belong to two constants, so declaration order
 * decides which one a lookup returns. Codes with no constant map to UNKNOWN.
 */
package com.ixdabex.worklib.net;

/**
 * 错误码
 */
public enum RceErrorCode {
    /********************************未知错误***************************/
    UNKNOWN(-1,"unknown"),
    /********************************基本错误***************************/
    ERROR_CODE(1,"error"),
    /**
     * SUCCESS is an ordinary constant here: nothing in this enum treats 10000 differently from the
     * error codes around it.
     */
    SUCCESS(10000,"success"),
    NOT_PERMITTED (10001,"not permitted"),
    NOT_SUPPORT  (10002,"not support"),
    MISC_FAILURE (10003,"misc failure"),
    NOT_IMPLEMENT (10004,"not implement"),
    RONG_SERVER_FAILURE (10005,"rong server failure"),
    INVALID_PARAMETER(10006,"invalid parameter"),
    NOT_MODIFIED(10007,"not modified"),

    /********************************用户错误***************************/
    USER_NOT_FOUND(10100,"user not found"),
    USER_USERNAME_PASSWORD_NOT_MATCH(10101,"username and password not match"),
    USER_UNAUTHORIZED(10102,"unauthorized"),
    USER_PASSWORD_FORMAT_ERROR(10103,"password format error"),
    USER_NICKNAME_EMPTY(10104,"nickname cannot be empty"),
    USER_NICKNAME_TOO_LONG(10105,"nickname too long"),
    USER_PORTRAIT_URL_EMPTY(10106,"portrait url cannot be empty"),
    USER_PORTRAIT_URL_TOO_LONG(10107,"portrait url too long"),
    USER_NO_LOGIN(10108,"no login"),
    USER_EMPTY_USERNAME(10109,"empty username"),
    USER_EMPTY_PASSWORD(10110,"empty password"),
    USER_DISABLED(10111,"user has been forbidden"),
    USER_GET_IM_TOKEN_FAILURE(10112,"get im token failure"),
    USER_ID_EMPTY(10113,"user Id cannot be empty"),
    USER_PASSWORD_EMPTY(10114,"password cannot be empty"),
    USER_INVALID_PHONE_NUMBER(10115,"invalid phone number"),
    USER_SEND_CODE_OVER_FREQUENCY(10116,"send code over frequency"),
    USER_VERIFY_CODE_OVER_TIME(10117,"verify code over time"),
    USER_NOT_SEND_CODE(10118,"not send code yet"),
    USER_NOT_VERIFY_CODE(10119,"not verify code yet"),
    USER_VERIFY_CODE_ERROR(10120,"verify code error"),
    USER_EXIST(10121,"user exist"),
    /**
     * 10122 is also given to QRCODE_LOGIN_TOKEN_TIMEOUT further down; since this constant is
     * declared first, valueOf(10122) always returns USER_BLOCKED.
     */
    USER_BLOCKED(10122,"user blocked by admin"),
    /**
     * The numbers jump from 10122 to 10126 here. 10123 and 10124 belong to the QR login constants
     * further down, and 10125 has no constant, so valueOf(10125) gives UNKNOWN.
     */
    USER_OLD_PASSWORD_INVALID(10126,"old password invalid"),
    USER_NAME_INVALID_FORMAT(10127,"name invalid format"),
    USER_ACCOUNT_LOCKED(10128,"account is locked"),

    /********************************部门错误***************************/
    EAB_DEPART_NOT_FOUND(10200,"department not found"),
    EAB_NAME_EMPTY(10201,"department name cannot be empty"),
    EAB_INVALID_DEPART_ID(10202,"invalid department id"),
    EAB_PARENT_DEPART_NOT_FOUND(10203,"parent department not found"),
    EAB_INVALID_CREATOR_ID(10204,"invalid creator id"),
    EAB_CREATOR_NOT_FOUND(10205,"creator not found"),
    EAB_INVALID_MANAGER_ID(10206,"invalid manager id"),
    EAB_MANAGER_NOT_FOUND(10207,"manager not found"),
    EAB_INVALID_DEPART_MEMBER_ID(10208,"invalid depart member id"),
    EAB_DEPART_MEMBER_NOT_FOUND(10209,"depart member not found"),
    EAB_DEPART_EXISTED_UID(10210, "existed department uid"),

    /********************************联系人错误***************************/
    CONTACT_NOT_FOUND(10400,"contact not found"),
    /**
     * 10400 and 10401 are reused by FRIEND_CAN_NOT_ADD_SELF and FRIEND_REQUEST_NOT_EXIST; the
     * contact constants come first, so they are what valueOf returns for those two codes.
     */
    CONTACT_INVALID_ID(10401,"invalid contact id"),

    /********************************员工错误***************************/
    STAFF_NOT_FOUND(10500,"staff not found"),
    STAFF_USERNAME_EMPTY(10501,"username cannot be empty"),
    STAFF_USERNAME_EXISTED(10502,"username existed"),
    STAFF_EMAIL_EMPTY(10503,"email cannot be empty"),
    STAFF_EMAIL_EXISTED(10504,"email existed"),
    STAFF_INVALID_ID(10505,"invalid staff id"),
    STAFF_EXISTED_UID(10506,"existed staff uid"),
    STAFF_SUPERVISOR_NOT_FOUND(10507,"supervisor not found"),
    STAFF_MOBILE_EMPTY(10508,"mobile cannot be empty"),
    STAFF_MOBILE_EXISTED(10509,"mobile existed"),
    STAFF_NO_VALID_UID(10510,"no valid uid"),
    STAFF_IS_DELETED(10511,"staff is deleted"),

    /********************************群错误***************************/

    GROUP_NOT_FOUND(10600,"group not found"),
    GROUP_NAME_EMPTY(10601,"group name cannot be empty"),
    GROUP_NAME_TOO_LONG(10602,"group name too long"),
    GROUP_MEMBER_TO_MAX(10603,"member up to maximum"),
    GROUP_NUMBER_TO_MAX(10604,"group number up to maximum"),
    GROUP_MEMBER_NOT_FOUND(10605,"group member not found"),
    /**
     * 10655 sits among the 106xx group codes out of numeric order; order matters to valueOf only
     * when a code is shared, and this one is not.
     */
    MEMBER_NOT_IN_GROUP(10655,"member not in group"),
    GROUP_MEMBER_EXISTS(10606,"group member has existed"),
    GROUP_INVALID_ID(10607,"invalid group id"),
    GROUP_INVALID_MEMBER_ID(10608,"invalid group member id"),
    GROUP_MAPPING_DEPART_NOT_FOUND(10609,"mapping depart not found"),
    GROUP_INVALID_MAPPING_DEPART_ID(10610,"invalid mapping depart id"),
    GROUP_NO_TYPE(10611,"lack of group type"),
    GROUP_EXISTED_UID(10612,"existed group uid"),
    GROUP_OFFICIAL_GROUP_EXISTS(10613,"official group has existed"),
    GROUP_MAPPING_COMPANY_NOT_FOUND(10614,"mapping company not found"),
    GROUP_INVALID_MAPPING_COMPANY_ID(10615,"invalid mapping company id"),

    /**
     * These four are listed out of numeric order (10639, 10626, 10641, 10630), but none repeats
     * another code, so each one resolves to itself.
     */
    GROUP_NOTICE_NOT_FOUND(10639,"group notice not found"),
    GROUP_OPERATION_MANAGER_ONLY(10626,"group operation manager only"),
    GROUP_HAS_DELETED(10641,"group has deleted"),
    GROUP_STAFF_NOT_IN_GROUP(10630,"current staff not in group"),


    /********************************企业错误***************************/
    COMPANY_NOT_FOUND(10700,"company not found"),
    COMPANY_INVALID_ID(10701,"invalid company id"),
    COMPANY_EXISTED_UID(10702,"existed company uid"),
    COMPANY_EMPTY_NAME(10703,"empty company name"),
    COMPANY_EMPTY_FULLNAME(10704,"empty company fullname"),
    COMPANY_EMPTY_GROUP_NAME(10705,"empty company group name"),
    COMPANY_EXISTED_OFFICIAL_GROUP(10706,"existed official group"),
    COMPANY_NO_OFFICIAL_GROUP(10707,"no official group"),

    /********************************收藏群錯誤***************************/
    FAV_GROUP_INVALID_ID(10800,"invalid favorite group id"),
    FAV_GROUP_MAPPING_GROUP_NOT_FOUND(10801,"mapping group not found"),
    FAV_GROUP_NOT_EXISTED(10802,"favorite group not existed"),

    /********************************收藏聯繫人錯誤***************************/
    FAV_CONTACT_MAPPING_STAFF_NOT_FOUND(10900,"mapping staff not found"),
    FAV_CONTACT_NOT_EXISTED(10901,"favorite contact not existed"),

    /********************************用戶配置錯誤***************************/
    USER_SETTING_NOT_FOUND_SCOPE(11000,"not found scope"),
    USER_SETTING__NOT_FOUND_NAME(11001,"not found name"),

    /********************************PRESENCE錯誤***************************/
    PRESENCE_INVALID_TOPIC(12000,"invalid topic"),
    DEVICES_LOCKED(12302, "The device is locked"),

    /******扫描二维码登陆*****/
    QRCODE_LOGIN_TOKEN_TIMEOUT(10122,"login token timeout"),
    /**
     * Lookup reaches this constant and the next one by code, but it never reaches
     * QRCODE_LOGIN_TOKEN_TIMEOUT, because USER_BLOCKED matches 10122 first.
     */
    QRCODE_LOGIN_TOKEN_INVALID(10123,"login token invalid"),
    QRCODE_LOGIN_TOKEN_POLLING(10124,"login token polling"),

    /******会议*****/
    CONFERENCE_NO_PARTICIPANT(11500,"No participant"),
    CONFERENCE_GROUP_NOT_EXIST(11501,"group not exist"),
    CONFERENCE_MEMBER_BUSY(11502,"member busy"),
    CONFERENCE_NOT_EXIST(11503,"conference not exist"),
    CONFERENCE_OPERATION_NOT_ALLOWED(11504,"operation not allowed"),
    CONFERENCE_CONFERENCE_NOT_EXIST(11505,"operation not allowed"),
    CONFERENCE_MEMBER_NOT_IN_GROUP(11506,"member not in group"),
    CONFERENCE_REMOTE_ERROR(11507,"remote error"),


    /******值班*****/
    DUTY_NOT_FOUND(13000,"duty not found"),


    /********************************参数错误***************************/
    ARGUMENT_ERROR(30000,"argument error"),

    /********************************网络错误***************************/
    NETWORK_ERROR(40000,"network error"),

    /********************************加好友错误***************************/
    FRIEND_CAN_NOT_ADD_SELF(10400,"can not add yourself"),
    /**
     * Of the friend codes, 10402 to 10404 resolve to these constants, while 10400 and 10401
     * resolve to the contact constants declared earlier; getMessage on a looked-up 10400 therefore
     * reads "contact not found".
     */
    FRIEND_REQUEST_NOT_EXIST(10401,"request not exist"),
    FRIEND_NOT_FOUND(10402,"friend not found"),
    FRIEND_REQUEST_TIMEOUT(10403,"request is timeout"),
    FRIEND_ALREADY_CREATED(10404,"friendship is created"),


    /********************************pin错误***************************/
    PIN_GET_LIST_FROM_DB_ERROR(12000,"read pin data from db error"),
    PIN_NOT_IN_RECEIVER_LIST(11400,"not in receiver list"),
    PIN_NOT_THE_CREATOR(11401,"not the creator of the pin"),
    PIN_NOT_CONFIRMED(11402,"not confirmed"),
    PIN_NOT_EXIST(11403,"pin has been deleted"),
    PIN_ALREADY_SENT(11404,"pin has been sent"),
    PIN_NOT_SEND(11405,"pin still not send"),


    /**
     * The lone semicolon closes the constant list. New constants go above it, and a new one that
     * reuses an existing code is never returned by valueOf.
     */
    ;

    /**
     * Compared with == in valueOf; several constants share the same value.
     */
    private final int code;
    private final String msg;


    /**
     * Each constant holds a code and a message. Both are fixed, as every caller shares the constant.
     */
    private RceErrorCode(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public int getValue(){
        return code;
    }

    public String getMessage(){
        return msg;
    }

    /**
     * Linear scan over values(), which copies the constant array on every call, returning the
     * first match. For example, 10006 yields INVALID_PARAMETER and 99999 falls through to UNKNOWN.
     * It overloads the built-in valueOf(String) by argument type.
     */
    public static RceErrorCode valueOf(int code){
        for (RceErrorCode item : values()) {
            if (code == item.getValue()) {
                return item;
            }
        }
        // Any code with no matching constant yields the shared UNKNOWN, which keeps its code -1.
        return UNKNOWN;
    }

    /**
     * Looks up by code. The returned constant is shared, so it keeps its own message and msg is
     * not stored on it.
     */
    public static RceErrorCode valueOf(int value, String msg){
        // For example, valueOf(10101, "bad login") returns USER_USERNAME_PASSWORD_NOT_MATCH, whose
        // getMessage is still "username and password not match".
        return valueOf(value);

    }

    /**
     * Reflects the constant's code and message.
     */
    @Override
    public String toString() {
        // SUCCESS prints as RceErrorCode{code=10000, msg='success'}; the constant name itself does
        // not appear.
        return "RceErrorCode{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
