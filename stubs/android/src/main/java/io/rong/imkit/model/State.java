// Stand-in for the IM UI kit's message item states and click kinds.
package io.rong.imkit.model;

public class State {
    public static final int NORMAL = 0;
    public static final int ERROR = 1;
    public static final int PROGRESS = 2;
    public static final int CANCEL = 3;

    public static final int CLICK_CONTENT = 1;
    public static final int CLICK_PORTRAIT = 2;
    public static final int CLICK_WARNING = 3;
    public static final int CLICK_SELECT = 4;
    public static final int LONG_CLICK_CONTENT = 5;
    public static final int LONG_CLICK_PORTRAIT = 6;
}
