/*
 * Holds one carousel banner record: string fields for the app, banner id, rotation, title, type
 * and record id, plus a list of BannerDetail items.
 */
package com.ixdabex.worklib.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @describe：轮播图数据
 */
public class BannerRootBean {

    /**
     * Every scalar field is a String, including bannerRotation, so any numeric value must be
     * parsed by the caller.
     */
    private String appId;
    private String bannerId;
    private String bannerRotation;
    private String bannerTitle;
    private String bannerType;
    /**
     * The annotation names the JSON key for Gson, matching the field name, so renaming the field
     * keeps the key.
     */
    @SerializedName("detail")
    private List<BannerDetail> detail;
    private String id;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerRotation(String bannerRotation) {
        this.bannerRotation = bannerRotation;
    }

    public String getBannerRotation() {
        return bannerRotation;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setDetail(List<BannerDetail> detail) {
        this.detail = detail;
    }

    /**
     * Returns the stored list reference, which is null until set or deserialized.
     */
    public List<BannerDetail> getDetail() {
        return detail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
