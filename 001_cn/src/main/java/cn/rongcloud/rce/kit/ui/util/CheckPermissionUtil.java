/*
 * Thin pass-through to the IM kit's PermissionCheckUtil, so callers in this module reach
 * permission requests only through this class.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;

import io.rong.imkit.utils.PermissionCheckUtil;

/**
 * 运行时权限检查
 */
public class CheckPermissionUtil {

    /**
     * 已全部授权时返回 true；否则向用户申请未授权的权限（结果回到 onRequestPermissionsResult）并返回 false
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        return PermissionCheckUtil.requestPermissions(activity, permissions, requestCode);
    }
}
