/*
 * Receives the trusted device list on success, or an error code and message otherwise.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

/**
 * 信任设备列表
 */
public interface GetTrustDeviceListListener {

    void success(List<GetTrustDeviceResponse.DataBean> devices);

    void error(String code, String msg);
}
