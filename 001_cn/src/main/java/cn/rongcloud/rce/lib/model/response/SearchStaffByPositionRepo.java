/*
 * Gson reads the data array into DataBean entries, each a staff member with an id, name, portrait
 * URL, an int executive flag and an org_path list. Each org_path element becomes an OrgPathBean
 * that holds only an id and a name. Every field is reached through getters alone, and any key
 * missing from the JSON leaves its field null or 0.
 */
package cn.rongcloud.rce.lib.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 按职位查询员工的结果
 */
public class SearchStaffByPositionRepo {
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("portrait_url")
        private String portraitUrl;
        /**
         * is_executive arrives as an int, not a boolean, and the getter returns the number
         * unchanged.
         */
        @SerializedName("is_executive")
        private int executive;
        /**
         * Elements keep the order of the JSON array, and the list is null when org_path is absent.
         */
        @SerializedName("org_path")
        private List<OrgPathBean> orgPath;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public int getExecutive() {
            return executive;
        }

        public List<OrgPathBean> getOrgPath() {
            return orgPath;
        }

        /**
         * Static nested class, so Gson builds each path element without needing a DataBean
         * instance.
         */
        public static class OrgPathBean {
            @SerializedName("id")
            private String id;
            @SerializedName("name")
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
