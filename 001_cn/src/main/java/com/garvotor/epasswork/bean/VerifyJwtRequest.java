/*
 * Request pairing an application id with the JWT to be checked against it.
 */
package com.garvotor.epasswork.bean;

/**
 * 校验 JWT 是否有效
 */
public class VerifyJwtRequest {

    public String appId;
    public String jwt;

    public VerifyJwtRequest(String appId, String jwt) {
        this.appId = appId;
        this.jwt = jwt;
    }
}
