/*
 * Describes the portal home page as a list of components. Each item holds a type string, an
 * optional title, and the lists apps, images and tabs. Tabs stays a raw Gson JsonArray, so its
 * entries are read by key rather than through typed getters.
 */
package com.ixdabex.workstudio.internal;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 门户首页配置：按顺序排列的组件（app_group、tab、image、carousel）
 */
public class HomeMobile {
    /**
     * Not initialized here, so it is null until filled.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String componentType;
        private String title;
        /**
         * Primitive, so a missing value reads as false.
         */
        private boolean showTitle;
        /**
         * Typed app entries; like images, this may be null on items that do not carry it.
         */
        private List<AppsBean> apps;
        private List<ImagesBean> images;
        /** tab 组件的页签，JSON 数组，每项含 name 与 contentUrl */
        private JsonArray tabs;

        public String getComponentType() {
            return componentType;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public List<AppsBean> getApps() {
            return apps;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public JsonArray getTabs() {
            return tabs;
        }

        /**
         * One app entry: display name, icon address and target address.
         */
        public static class AppsBean {
            private String name;
            private String iconUrl;
            private String targetUrl;

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getTargetUrl() {
                return targetUrl;
            }
        }

        /**
         * One image entry, holding only its address.
         */
        public static class ImagesBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
