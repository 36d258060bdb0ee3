package cn.rongcloud.searchx.common;

/**
 * 页面自行处理返回事件，返回 true 表示已处理
 */
public interface OnBackPressedListener {
    /**
     * 系统返回键
     */
    boolean onBackPressed();

    /**
     * 标题栏返回按钮
     */
    boolean onBackClick();
}
