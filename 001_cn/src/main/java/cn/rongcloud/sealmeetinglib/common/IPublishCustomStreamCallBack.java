/*
 * Publish callback whose methods default to no-ops, so subclasses override only what they need.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class IPublishCustomStreamCallBack {
    public void onSuccess(){}
    public void onError(RTCErrorCode errorCode){}
}
