/*
 * One page of organization search records. Each record holds an id, a name, an id path, a name
 * path and a numeric type.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

/**
 * 组织搜索分页结果
 */
public class SearchDepartment {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * orgType：0 公司/组织，其它为部门
     */
    public static class RecordsBean {
        private String orgId;
        private String orgName;
        /**
         * Both paths are kept as single strings, not lists.
         */
        private String orgIdPath;
        private String orgNamePath;
        /**
         * Primitive int, so a missing value reads as 0, which is the company/organization value.
         */
        private int orgType;

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getOrgIdPath() {
            return orgIdPath;
        }

        public String getOrgNamePath() {
            return orgNamePath;
        }

        public int getOrgType() {
            return orgType;
        }
    }
}
