/*
 * Integer codes for the screen that opened a selection page, sent as an Intent extra.
 */
package cn.rongcloud.common.router;

/**
 * 页面来源，随 Intent 传给被打开的选择页面
 */
public enum From {
    PIN(1),
    PIN_ADD_MEMBER_SELECT(2),
    SIMPLE_CONTACT_MULTIPICK(3),
    FORWARD_SELECT(4),
    FORWARD_SELECT_SINGLE(5);

    private final Integer from;

    From(int from) {
        this.from = from;
    }

    public Integer getFrom() {
        return from;
    }
}
