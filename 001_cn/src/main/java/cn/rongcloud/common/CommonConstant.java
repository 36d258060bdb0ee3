package cn.rongcloud.common;

/**
 * 通用常量池
 */
public class CommonConstant {
    /**
     * Kept false; the comment says this constant does not change.
     */
    public static final boolean OPEN_DEVICE_VERIFICATION = false; //此常量不变 false

    /**
     * All three timeouts are 5, in whatever unit the network client applies.
     */
    public static final int CONNECT_TIME_OUT = 5; //连接超时时间
    public static final int WRITE_TIME_OUT = 5; //写的超时时间
    public static final int READ_TIME_OUT = 5; //读的超时时间
}
