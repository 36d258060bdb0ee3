/*
 * Plain holder for a banner configuration: the outer object carries settings for the whole banner
 * and a list of ListBean entries, one per item. Every field is private and reached through a
 * getter and setter pair that does no checks or conversion, so any value, including null, is
 * stored as given. Nothing here orders, filters or validates the items.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

public class BannerList {
    private String configId;
    private String title;
    /**
     * Kept as a String; nothing here parses it to a number, so its unit and format are whatever
     * the setter was given.
     */
    private String rotateDuration;
    /**
     * Both booleans read false when never set.
     */
    private boolean showBannerTitle;
    private boolean carousel;
    private String appId;
    /**
     * Null until setList is called; getList returns the same reference, so changes made through it
     * change this object's list.
     */
    private List<ListBean> list;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRotateDuration() {
        return rotateDuration;
    }

    public void setRotateDuration(String rotateDuration) {
        this.rotateDuration = rotateDuration;
    }

    public boolean isShowBannerTitle() {
        return showBannerTitle;
    }

    public void setShowBannerTitle(boolean showBannerTitle) {
        this.showBannerTitle = showBannerTitle;
    }

    public boolean isCarousel() {
        return carousel;
    }

    public void setCarousel(boolean carousel) {
        this.carousel = carousel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One banner entry; static, so it can be created without an outer BannerList.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String picture;
        private String bannerId;
        private String configType;
        /**
         * A String, so any direct comparison of two values is lexical: "10" sorts before "9"
         * unless the values are converted first.
         */
        private String sortNum;
        /**
         * Held per item, apart from the outer configId; no code here keeps the two equal.
         */
        private String configId;
        private String subappId;
        private String extra;
        private String authentication;
        /**
         * Stored as a String, not a boolean, unlike showNativeHeader and androidImmersiveEnabled
         * below.
         */
        private String clientApiEnabled;
        private String name;
        private boolean showNativeHeader;
        private boolean androidImmersiveEnabled;
        /**
         * Element type is left open as List<?>, so callers can read elements only as Object and
         * can add nothing but null.
         */
        private List<?> clientApis;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getBannerId() {
            return bannerId;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public String getConfigType() {
            return configType;
        }

        public void setConfigType(String configType) {
            this.configType = configType;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public String getConfigId() {
            return configId;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public String getSubappId() {
            return subappId;
        }

        public void setSubappId(String subappId) {
            this.subappId = subappId;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getAuthentication() {
            return authentication;
        }

        public void setAuthentication(String authentication) {
            this.authentication = authentication;
        }

        public String getClientApiEnabled() {
            return clientApiEnabled;
        }

        public void setClientApiEnabled(String clientApiEnabled) {
            this.clientApiEnabled = clientApiEnabled;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isShowNativeHeader() {
            return showNativeHeader;
        }

        public void setShowNativeHeader(boolean showNativeHeader) {
            this.showNativeHeader = showNativeHeader;
        }

        public boolean isAndroidImmersiveEnabled() {
            return androidImmersiveEnabled;
        }

        public void setAndroidImmersiveEnabled(boolean androidImmersiveEnabled) {
            this.androidImmersiveEnabled = androidImmersiveEnabled;
        }

        public List<?> getClientApis() {
            return clientApis;
        }

        public void setClientApis(List<?> clientApis) {
            this.clientApis = clientApis;
        }
    }
}
