/*
 * Describes a home-screen app area: whether it can be customised, a mode number, a size number, a
 * skin-change switch and the list of apps to show. Each app is a ListBean with mostly the same
 * fields as SearchAppDate.ListBean. It adds its own skinChange switch and lacks addCommon and
 * groupId, and the two bean types are unrelated classes. Values are set through setters and read
 * back unchanged, and nothing here checks mode or size against the list.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

public class XbHomeAppData {
    /**
     * customizable : true
     * mode : 0
     * size : 2
     * skinChange : true
     */

    private boolean customizable;
    /**
     * mode and size are plain ints with no range check. They read 0 when unset, while the sample
     * shows 0 and 2.
     */
    private int mode;
    private int size;
    /**
     * This area-level skinChange is separate from each ListBean's skinChange, and setting one does
     * not change the other.
     */
    private boolean skinChange;
    /**
     * Null until setList runs, and returned by reference.
     */
    private List<ListBean> list;

    public boolean isCustomizable() {
        return customizable;
    }

    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isSkinChange() {
        return skinChange;
    }

    public void setSkinChange(boolean skinChange) {
        this.skinChange = skinChange;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested bean for one app tile, which can be created without an XbHomeAppData instance.
     */
    public static class ListBean {
        /**
         * androidImmersiveEnabled : true
         * authentication : 0
         * clientApiEnabled : 0
         * configType : 1
         * enableTips : false
         * extra : {"showProgress":false}
         * id : 1103
         * name : 考勤
         * showNativeHeader : false
         * skinChange : false
         * subappId : 1103
         * clientApis : []
         */

        private String entry;
        /**
         * Boolean switches in this bean read false when unset.
         */
        private boolean androidImmersiveEnabled;
        /**
         * authentication, clientApiEnabled and configType are Strings although the sample shows
         * digits, so compare them as text, for example "0".equals(getAuthentication()).
         */
        private String authentication;
        private String clientApiEnabled;
        private String configType;
        private boolean enableTips;
        /**
         * Kept as a raw String. In the sample it holds JSON object text such as
         * {"showProgress":false}, and this class does not parse it.
         */
        private String extra;
        /**
         * iconUrl and entry are absent from the sample and stay null unless set.
         */
        private String iconUrl;
        /**
         * id and subappId are independent strings. The sample gives both 1103, but nothing keeps
         * them equal.
         */
        private String id;
        private String name;
        private boolean showNativeHeader;
        private boolean skinChange;
        private String subappId;
        /**
         * Wildcard element type: reads give Object, and only null can be added through this
         * reference.
         */
        private List<?> clientApis;

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public boolean isAndroidImmersiveEnabled() {
            return androidImmersiveEnabled;
        }

        public void setAndroidImmersiveEnabled(boolean androidImmersiveEnabled) {
            this.androidImmersiveEnabled = androidImmersiveEnabled;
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

        public String getConfigType() {
            return configType;
        }

        public void setConfigType(String configType) {
            this.configType = configType;
        }

        public boolean isEnableTips() {
            return enableTips;
        }

        public void setEnableTips(boolean enableTips) {
            this.enableTips = enableTips;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public boolean isSkinChange() {
            return skinChange;
        }

        public void setSkinChange(boolean skinChange) {
            this.skinChange = skinChange;
        }

        public String getSubappId() {
            return subappId;
        }

        public void setSubappId(String subappId) {
            this.subappId = subappId;
        }

        public List<?> getClientApis() {
            return clientApis;
        }

        public void setClientApis(List<?> clientApis) {
            this.clientApis = clientApis;
        }
    }
}
