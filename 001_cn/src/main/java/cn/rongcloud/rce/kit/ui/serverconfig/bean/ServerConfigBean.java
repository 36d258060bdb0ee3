/*
 * Serializable, so one server entry can travel as an Intent extra. The no-arg constructor leaves
 * address null, check false and the time zero.
 */
package cn.rongcloud.rce.kit.ui.serverconfig.bean;

import java.io.Serializable;

/**
 * 一个应用服务器地址：是否为当前选中的服务器，以及加入列表的时间（用于按最近加入排序）
 */
public class ServerConfigBean implements Serializable {
    private String address;
    private boolean check;
    /**
     * Milliseconds since the epoch when the entry was added, as set from System.currentTimeMillis
     * where entries are created.
     */
    private long addressAddTemp;

    public ServerConfigBean() {
    }

    public ServerConfigBean(String address, boolean check, long addressAddTemp) {
        this.address = address;
        this.check = check;
        this.addressAddTemp = addressAddTemp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public long getAddressAddTemp() {
        return addressAddTemp;
    }

    public void setAddressAddTemp(long addressAddTemp) {
        this.addressAddTemp = addressAddTemp;
    }
}
