/*
 * Wraps a list of app entries, each a ListBean describing one sub-application. An entry holds its
 * name and ids, icon and entry strings, configuration type, header and immersive-display switches,
 * tip and authentication settings, and a list of client APIs. The outer object carries only the
 * list, and all values live in the nested beans, which have one getter and setter per field. The
 * key names in the sample Javadoc are the same as the field names.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

public class SearchAppDate {

    /**
     * Null until setList runs, and returned by reference, so edits to the returned list change
     * this object.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so it can be created without an enclosing SearchAppDate instance.
     */
    public static class ListBean {
        /**
         * addCommon : false
         * name : 签到助手
         * subappId : 1078
         * configType : 1
         * groupId : null
         * id : 1078
         * showNativeHeader : false
         * extra : 0
         * authentication : 0
         * clientApis : []
         * clientApiEnabled : 0
         * enableTips : true
         * androidImmersiveEnabled : true
         */

        private boolean addCommon;
        private String name;
        /**
         * subappId and id are separate strings. The sample gives both the same number, but nothing
         * here keeps them equal.
         */
        private String subappId;
        /**
         * configType, extra, authentication and clientApiEnabled are Strings although the sample
         * shows numbers, so compare them as text, for example "1".equals(getConfigType()).
         */
        private String configType;
        /**
         * iconUrl and entry are absent from the sample above and stay null unless set.
         */
        private String iconUrl;
        /**
         * May hold null, as the sample shows.
         */
        private String groupId;
        private String id;
        private boolean showNativeHeader;
        private String entry;
        private String extra;
        private String authentication;
        private String clientApiEnabled;
        /**
         * Boolean switches read false when never set.
         */
        private boolean enableTips;
        private boolean androidImmersiveEnabled;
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

        public String getSubappId() {
            return subappId;
        }

        public void setSubappId(String subappId) {
            this.subappId = subappId;
        }

        public String getConfigType() {
            return configType;
        }

        public void setConfigType(String configType) {
            this.configType = configType;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public boolean isShowNativeHeader() {
            return showNativeHeader;
        }

        public void setShowNativeHeader(boolean showNativeHeader) {
            this.showNativeHeader = showNativeHeader;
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

        public boolean isEnableTips() {
            return enableTips;
        }

        public void setEnableTips(boolean enableTips) {
            this.enableTips = enableTips;
        }

        public boolean isAndroidImmersiveEnabled() {
            return androidImmersiveEnabled;
        }

        public void setAndroidImmersiveEnabled(boolean androidImmersiveEnabled) {
            this.androidImmersiveEnabled = androidImmersiveEnabled;
        }

        public boolean isAddCommon() {
            return addCommon;
        }

        public void setAddCommon(boolean addCommon) {
            this.addCommon = addCommon;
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

        public List<?> getClientApis() {
            return clientApis;
        }

        public void setClientApis(List<?> clientApis) {
            this.clientApis = clientApis;
        }
    }
}
