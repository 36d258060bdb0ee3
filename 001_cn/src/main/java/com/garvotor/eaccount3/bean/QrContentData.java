/*
 * Plain holder for the decrypted QR code content, with a getter and setter for its single field.
 */
package com.garvotor.eaccount3.bean;

/**
 * 认证二维码解密后的内容，cont 为二维码编号
 */
public class QrContentData {

    public String cont;

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }
}
