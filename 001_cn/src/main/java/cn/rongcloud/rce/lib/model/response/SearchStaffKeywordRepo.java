/*
 * Holds one staff hit from a server search, read by Gson: id, name, portrait URL, keyword, an int
 * executive flag and the org_path list. Each path element becomes an OrgPathBean with an id and a
 * name. Everything is read-only, and absent keys leave null or 0.
 */
package cn.rongcloud.rce.lib.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务器员工搜索结果
 */
public class SearchStaffKeywordRepo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("keyword")
    private String keyword;
    /**
     * is_executive is kept as an int, not a boolean, so callers compare the number themselves.
     */
    @SerializedName("is_executive")
    private int isExecutive;
    @SerializedName("org_path")
    private List<OrgPathBean> orgPathBeanList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getIsExecutive() {
        return isExecutive;
    }

    public List<OrgPathBean> getOrgPathBeanList() {
        return orgPathBeanList;
    }

    /**
     * A separate nested type from the OrgPathBean of SearchStaffByPositionRepo, though it reads
     * the same id and name keys.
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
