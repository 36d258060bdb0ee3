/*
 * Holds an int cord together with a LoginInfo result; both fields are package-private and stay 0
 * and null until their setters run.
 */
package com.ixdabex.workstudio.internal.xbinfo;

import cn.rongcloud.rce.lib.model.LoginInfo;

public class XbLoginInfoBase {

    int cord;
    LoginInfo result;

    public int getCord() {
        return cord;
    }

    public void setCord(int cord) {
        this.cord = cord;
    }

    public LoginInfo getResult() {
        return result;
    }

    public void setResult(LoginInfo result) {
        this.result = result;
    }



}
