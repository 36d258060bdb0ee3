/*
 * Unpublish callback with no-op defaults, so subclasses override only the outcome they care about.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class IUnPublishCustomStreamCallBack {
    public void unPublishSuccess(){}
    public void unPublishError(RTCErrorCode errorCode){}
}
