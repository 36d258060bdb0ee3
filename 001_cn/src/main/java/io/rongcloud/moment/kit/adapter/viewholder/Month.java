package io.rongcloud.moment.kit.adapter.viewholder;

/**
 * 非中文界面里月份的简写。
 */
public enum Month {
    Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec;

    /**
     * @param month 1-12，即 TimeUtils.getDateMonth 的返回值
     */
    public static String valueOf(int month) {
        // Outside 1-12 this throws ArrayIndexOutOfBoundsException; 3 gives "Mar".
        return values()[month - 1].name();
    }
}
