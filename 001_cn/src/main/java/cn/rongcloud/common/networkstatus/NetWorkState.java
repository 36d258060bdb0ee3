/*
 * Network state values. WIFI, MOBILE and NONE are reported states.
 */
package cn.rongcloud.common.networkstatus;

/**
 * 网络类型；AUTO 用作监听过滤条件时表示接收所有变化
 */
public enum NetWorkState {
    AUTO, WIFI, MOBILE, NONE
}
