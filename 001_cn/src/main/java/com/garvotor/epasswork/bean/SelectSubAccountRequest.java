/*
 * Request body carrying only the application name whose sub-accounts are listed.
 */
package com.garvotor.epasswork.bean;

/**
 * 查询应用下的子账号
 */
public class SelectSubAccountRequest {

    public String appName;

    public SelectSubAccountRequest(String appName) {
        this.appName = appName;
    }
}
