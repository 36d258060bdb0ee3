/*
 * Reads the installed version code and name by delegating both to DeviceInfoUtils, with no
 * processing of its own.
 */
package com.ixdabex.worklib.update;

import android.content.Context;

import cn.rongcloud.rce.lib.utils.DeviceInfoUtils;

/**
 * 当前安装包的版本号与版本名
 */
public class UpdateVersion {

    public static int getVersionCode(Context context) {
        return DeviceInfoUtils.getVersionCode(context);
    }

    public static String getVerName(Context context) {
        return DeviceInfoUtils.getVersionName(context);
    }
}
