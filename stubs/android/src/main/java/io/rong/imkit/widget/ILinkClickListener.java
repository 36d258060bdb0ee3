// Stand-in for the IM UI kit's link click callback.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** True when the link was handled. */
    boolean onLinkClick(String link);
}
