/*
 * Holds two string constants and no logic.
 */
package com.ixdabex.worklib.utils;

/**
 * 应用内页面地址的 scheme 与 authority（rong://包名/...），工作台不把这类地址当网页打开
 */
public class Const {
    public static final String SCHEME = "rong";
    public static final String AUTHORITY = "com.ixdabex.workstudio";
}
