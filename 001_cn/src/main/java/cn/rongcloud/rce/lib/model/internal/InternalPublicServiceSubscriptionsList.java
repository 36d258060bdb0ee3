/*
 * Gson pairs the PublicServiceInfo entries of the data array with update_dt, a long read from the
 * response, instead of a version field. Either one is left at its default, 0 or null, when the key
 * is absent.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已订阅的公众服务列表（增量）
 */
public class InternalPublicServiceSubscriptionsList {
    @SerializedName("update_dt")
    private long updateDt;
    @SerializedName("data")
    private List<PublicServiceInfo> publicServiceInfoList;

    public long getUpdateDt() {
        return updateDt;
    }

    public List<PublicServiceInfo> getPublicServiceInfoList() {
        return publicServiceInfoList;
    }
}
