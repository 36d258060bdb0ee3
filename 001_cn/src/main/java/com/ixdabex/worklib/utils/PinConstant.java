/*
 * String keys and integer codes for the pin feature shared across the library, covering pin data
 * keys, image source codes, paging and selection limits, and attachment transfer states.
 */
package com.ixdabex.worklib.utils;

/**
 * 常量列表
 */
public class PinConstant {

    public static final String PIN_ATTACH_INFO = "pinAttachInfo";

    public static final String PIN_ATTACH = "pinAttach";

    public static final String PIN_TYPE = "pinType";

    public static final String PIN_CREATOR_NAME = "creatorName";

    public static final String RECEIVER_ID_LIST = "receiver_id_list";

    public static final String PIN_UID = "pinUid";

    public static final String PIN_IS_FROM_DETAIL = "pinIsFromDetail";

    public static final int INTENT_FLAG_FOR_PIN_RECEIVER_LIST = 1;

    /**
     * Image source codes 1 and 2 must stay distinct so callers can tell the album from the camera.
     */
    public static final int IS_FROM_PICTURE_ALBUM = 1;

    public static final int IS_FROM_TAKING_PHOTO = 2;

    public static final int PIN_COUNT_ONE_PAGE = 20;//一页pin的数量

    /**
     * 60 * 1000 evaluates as int (60000) and is then widened to long.
     */
    public static final long MILLS_PER_MINUTE = 60 * 1000;


    public static final int PIN_MAX_SELECT_NUMBER = 500;//选择人的最大数

    /**
     * Download states use 1 and 2, and copy states use 11 and 12, so a single int can hold either
     * kind without clashing.
     */
    public final static int ATTACH_DOWNLOADING = 1;
    public final static int ATTACH_DOWNLOADED = 2;

    public final static int ATTACH_COPYING = 11;//正在copy
    public final static int ATTACH_COPIED = 12;
}
