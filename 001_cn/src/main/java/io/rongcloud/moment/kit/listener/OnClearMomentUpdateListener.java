/*
 * A single callback with no arguments and no result, so the host only reacts to the call.
 */
package io.rongcloud.moment.kit.listener;

/**
 * 宿主应用清除朋友圈更新提示（如入口上的红点）。
 */
public interface OnClearMomentUpdateListener {
    void onClearMomentUpdate();
}
