// Stand-in for the RTC client's renderer types.
package cn.rongcloud.rtc.core;

public class RendererCommon {
    /** FIT shows the whole frame inside the view, FILL crops it to cover the view. */
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }
}
