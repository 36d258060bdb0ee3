/*
 * Request holding content, JWT and signature algorithm name, stored in constructor order without
 * checks.
 */
package com.garvotor.epasswork.bean;

/**
 * 业务密钥加密运算：待加密内容、JWT、签名算法
 */
public class GetEncryptStringRequest {

    public String content;
    public String jwt;
    public String signAlg;

    public GetEncryptStringRequest(String content, String jwt, String signAlg) {
        this.content = content;
        this.jwt = jwt;
        this.signAlg = signAlg;
    }
}
