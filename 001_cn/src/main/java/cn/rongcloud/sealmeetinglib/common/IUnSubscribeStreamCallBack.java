/*
 * Unsubscribe callback with empty default methods; subclasses override only what they need.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class IUnSubscribeStreamCallBack {
    public void unSubscribeSuccess(){}
    public void unSubscribeFail(RTCErrorCode errorCode){}
}
