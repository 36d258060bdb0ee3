/*
 * Request carrying only the integer category of user information to fetch.
 */
package com.garvotor.epassself.bean;

/**
 * 查询用户信息，type 为要查询的信息类别
 */
public class GetUserInfoData {

    public int type;

    public GetUserInfoData(int type) {
        this.type = type;
    }
}
