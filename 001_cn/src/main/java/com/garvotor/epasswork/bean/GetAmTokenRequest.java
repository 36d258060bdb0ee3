/*
 * Request body carrying only the sub-account whose token is requested.
 */
package com.garvotor.epasswork.bean;

/**
 * 获取应用子账号的令牌
 */
public class GetAmTokenRequest {

    public String subAccount;

    public GetAmTokenRequest(String subAccount) {
        this.subAccount = subAccount;
    }
}
