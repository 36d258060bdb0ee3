/*
 * Request body that carries only the application id whose authentication types are queried.
 */
package com.garvotor.eaccount3.bean;

/**
 * 查询应用可用的认证方式
 */
public class GetAuthTypePara {

    public String appId;

    public GetAuthTypePara(String appId) {
        this.appId = appId;
    }
}
