/*
 * Wrapper holding message text and a login result, both read-only.
 */
package com.ixdabex.workstudio.internal.xbinfo;

/**
 * 账号密码登录的返回：result 为空时 msg 为失败原因
 */
public class XloginInfoBase {
    private String msg;
    private XLoginInfo result;

    public String getMsg() {
        return msg;
    }

    public XLoginInfo getResult() {
        return result;
    }
}
