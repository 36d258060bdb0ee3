/*
 * Receives the trusted device list with code then message on success, or an error code and
 * message.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

/**
 * 信任设备列表，带回服务端的结果码和描述
 */
public interface GetTrustDeviceListByMessageListener {

    void success(List<GetTrustDeviceResponse.DataBean> devices, String code, String msg);

    void error(String code, String msg);
}
