// Stand-in for the screen-adaptation library's per-activity design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** True when the design size is a width, false when it is a height. */
    boolean isBaseOnWidth();

    /** The design size, in dp. */
    float getSizeInDp();
}
