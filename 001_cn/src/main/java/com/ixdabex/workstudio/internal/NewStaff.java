/*
 * Read-only staff profile. It holds scalar details plus two nested lists: path entries as id and
 * name pairs, and part-time posts as post and organization pairs.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

/**
 * 人员详情：所在公司/组织、岗位、邮箱、是否高管，组织路径（根在前）与兼职信息
 */
public class NewStaff {
    private String companyId;
    private String orgId;
    private String orgName;
    private String postName;
    private String mail;
    /**
     * Primitive flag; reads as false when absent.
     */
    private boolean manager;
    /**
     * Given the root-first order, the last entry is the deepest organization. Not initialized
     * here, so it may be null.
     */
    private List<PathBean> path;
    /**
     * Not initialized here, so check for null before iterating.
     */
    private List<PluralityBean> plurality;

    public String getCompanyId() {
        return companyId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPostName() {
        return postName;
    }

    public String getMail() {
        return mail;
    }

    public boolean isManager() {
        return manager;
    }

    public List<PathBean> getPath() {
        return path;
    }

    public List<PluralityBean> getPlurality() {
        return plurality;
    }

    /**
     * One level of the path: organization id and name.
     */
    public static class PathBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 兼职：岗位与组织
     */
    public static class PluralityBean {
        private String postName;
        private String orgName;

        public String getPostName() {
            return postName;
        }

        public String getOrgName() {
            return orgName;
        }
    }
}
