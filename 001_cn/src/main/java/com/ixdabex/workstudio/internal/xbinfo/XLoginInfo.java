/*
 * Login result: a token string, an extra string and a nested staff record whose snake_case fields
 * are read through matching getters. Each organization in orgs_info carries its path as a raw Gson
 * JsonArray.
 */
package com.ixdabex.workstudio.internal.xbinfo;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 应用服务登录结果：OA token、人员信息与 extra（JSON 文本，含 identity_access_token、identity_message）
 */
public class XLoginInfo {
    private String token;
    /**
     * Raw JSON text, not an object. Parse it before reading identity_access_token or
     * identity_message.
     */
    private String extra;
    private StaffBean staff;

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }

    public StaffBean getStaff() {
        return staff;
    }

    public static class StaffBean {
        private String id;
        private String name;
        /**
         * Field names follow the snake_case keys, and the getters keep the same spelling, as in
         * getCompany_id.
         */
        private String company_id;
        private String portrait_url;
        private String mobile;
        private String depart_id;
        private String depart_name;
        /**
         * One entry per organization the person belongs to. It may be null, so check before
         * iterating.
         */
        private List<OrgsInfoBean> orgs_info;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getPortrait_url() {
            return portrait_url;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDepart_id() {
            return depart_id;
        }

        public String getDepart_name() {
            return depart_name;
        }

        public List<OrgsInfoBean> getOrgs_info() {
            return orgs_info;
        }

        /**
         * 所在组织；path 为从根到该组织的路径（JSON 数组）
         */
        public static class OrgsInfoBean {
            /**
             * Kept untyped as a Gson JsonArray, so each element must be read as a JsonElement.
             */
            private JsonArray path;

            public JsonArray getPath() {
                return path;
            }
        }
    }
}
