/*
 * Wraps one encrypted payload string; the no-argument constructor leaves u null until setU is
 * called.
 */
package com.garvotor.epassbase.bean;

/**
 * 加密报文：请求和应答的整个 JSON 加密后放在 u 中
 */
public class EncrypteData {

    public String u;

    public EncrypteData() {
    }

    public EncrypteData(String u) {
        this.u = u;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }
}
