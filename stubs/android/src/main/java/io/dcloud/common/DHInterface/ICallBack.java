// Stand-in for the mini-program SDK's general callback: a result code and its data.
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object pArgs);
}
