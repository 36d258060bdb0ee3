/*
 * A single method supplies the bar title for the top page.
 */
package cn.rongcloud.searchx.common;

/**
 * 搜索中心栈顶页面提供标题栏标题
 */
public interface ActionBarTitleProvider {
    String getTitle();
}
