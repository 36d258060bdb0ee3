/*
 * The department ids come back asynchronously through the MomentCallback rather than as a return
 * value.
 */
package io.rongcloud.moment.kit.listener;

import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.util.List;

/**
 * 宿主应用提供当前用户所在的部门 id 列表。
 */
public interface OnDeptSelectListener {
    void getDeptList(MomentCallback<List<String>> callback);
}
