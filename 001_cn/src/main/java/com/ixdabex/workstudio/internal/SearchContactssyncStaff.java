/*
 * Splits one search response into three sections: matching organisations, matching staff and
 * matching staff titles. Each section bean holds a total and a list of row beans, so a caller
 * takes a section from its getter and then walks that section's list. A section or its list stays
 * null when never set, so callers check for null before iterating. Each total is a separately
 * stored int and is not computed from the size of its list.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

public class SearchContactssyncStaff {

    /**
     * All three section references start null.
     */
    private SearchOrgDTOBean searchOrgDTO;
    private SearchSatffDTOBean searchSatffDTO;
    private SearchStaffTitleDTOBean searchStaffTitleDTO;

    public SearchSatffDTOBean getSearchSatffDTO() {
        return searchSatffDTO;
    }

    public void setSearchSatffDTO(SearchSatffDTOBean searchSatffDTO) {
        this.searchSatffDTO = searchSatffDTO;
    }

    public SearchOrgDTOBean getSearchOrgDTO() {
        return searchOrgDTO;
    }

    public void setSearchOrgDTO(SearchOrgDTOBean searchOrgDTO) {
        this.searchOrgDTO = searchOrgDTO;
    }

    public SearchStaffTitleDTOBean getSearchStaffTitleDTO() {
        return searchStaffTitleDTO;
    }

    public void setSearchStaffTitleDTO(SearchStaffTitleDTOBean searchStaffTitleDTO) {
        this.searchStaffTitleDTO = searchStaffTitleDTO;
    }

    /**
     * Staff-title section. staffTitleTotal and the list are set independently, so the total can
     * differ from the list size.
     */
    public static class SearchStaffTitleDTOBean {
        /**
         * staffTitleSearchDTOList : [{"staffTitle":"【演示数据】职位1001","staffSearchTitleNum":0}]
         * staffTitleTotal : 1
         */


        private int staffTitleTotal;
        private List<StaffTitleSearchDTOListBean> staffTitleSearchDTOList;

        public int getStaffTitleTotal() {
            return staffTitleTotal;
        }

        public void setStaffTitleTotal(int staffTitleTotal) {
            this.staffTitleTotal = staffTitleTotal;
        }

        public List<StaffTitleSearchDTOListBean> getStaffTitleSearchDTOList() {
            return staffTitleSearchDTOList;
        }

        public void setStaffTitleSearchDTOList(List<StaffTitleSearchDTOListBean> staffTitleSearchDTOList) {
            this.staffTitleSearchDTOList = staffTitleSearchDTOList;
        }

        /**
         * One matched title with its count. staffSearchTitleNum reads 0 when unset.
         */
        public static class StaffTitleSearchDTOListBean {
            /**
             * staffTitle : 【演示数据】职位1001
             * staffSearchTitleNum : 0
             */

            private String staffTitle;
            private int staffSearchTitleNum;

            public String getStaffTitle() {
                return staffTitle;
            }

            public void setStaffTitle(String staffTitle) {
                this.staffTitle = staffTitle;
            }

            public int getStaffSearchTitleNum() {
                return staffSearchTitleNum;
            }

            public void setStaffSearchTitleNum(int staffSearchTitleNum) {
                this.staffSearchTitleNum = staffSearchTitleNum;
            }
        }
    }

    /**
     * Organisation section. orgTotal is a stored number, not derived from orgList.
     */
    public static class SearchOrgDTOBean {

        private int orgTotal;
        private List<OrgListBean> orgList;

        public int getOrgTotal() {
            return orgTotal;
        }

        public void setOrgTotal(int orgTotal) {
            this.orgTotal = orgTotal;
        }

        public List<OrgListBean> getOrgList() {
            return orgList;
        }

        public void setOrgList(List<OrgListBean> orgList) {
            this.orgList = orgList;
        }

        /**
         * One matched organisation row.
         */
        public static class OrgListBean {

            /**
             * orgId and id are separate fields, and nothing here links their values.
             */
            private String orgId;
            private String id;
            private String orgName;
            private String orgShortName;
            /**
             * orgNamePath and orgIdPath are each kept as a single string, and this class does not
             * split them into levels.
             */
            private String orgNamePath;
            private String orgIdPath;
            /**
             * Reads 0 when unset.
             */
            private int total;

            public String getOrgIdPath() {
                return orgIdPath;
            }

            public void setOrgIdPath(String orgIdPath) {
                this.orgIdPath = orgIdPath;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrgId() {
                return orgId;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getOrgShortName() {
                return orgShortName;
            }

            public void setOrgShortName(String orgShortName) {
                this.orgShortName = orgShortName;
            }

            public String getOrgNamePath() {
                return orgNamePath;
            }

            public void setOrgNamePath(String orgNamePath) {
                this.orgNamePath = orgNamePath;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }

    /**
     * Staff section. staffTotal is stored separately from the rows in staffList.
     */
    public static class SearchSatffDTOBean {

        private int staffTotal;
        private List<StaffListBean> staffList;

        public int getStaffTotal() {
            return staffTotal;
        }

        public void setStaffTotal(int staffTotal) {
            this.staffTotal = staffTotal;
        }

        public List<StaffListBean> getStaffList() {
            return staffList;
        }

        public void setStaffList(List<StaffListBean> staffList) {
            this.staffList = staffList;
        }

        /**
         * One matched staff member. It has the same fields as SearchStaff.Staff, but the two types
         * are unrelated, so a value of one cannot be passed where the other is expected.
         */
        public static class StaffListBean {

            /**
             * Reads false when unset.
             */
            private boolean manager;
            private String staffId;
            private String staffName;
            private String orgNamePath;
            /**
             * Two strings share this declaration, and both stay null until set.
             */
            private String mobile1, portraitUrl;

            public boolean isManager() {
                return manager;
            }

            public void setManager(boolean manager) {
                this.manager = manager;
            }

            public String getMobile1() {
                return mobile1;
            }

            public void setMobile1(String mobile1) {
                this.mobile1 = mobile1;
            }

            public String getPortraitUrl() {
                return portraitUrl;
            }

            public void setPortraitUrl(String portraitUrl) {
                this.portraitUrl = portraitUrl;
            }

            public String getStaffId() {
                return staffId;
            }

            public void setStaffId(String staffId) {
                this.staffId = staffId;
            }

            public String getStaffName() {
                return staffName;
            }

            public void setStaffName(String staffName) {
                this.staffName = staffName;
            }

            public String getOrgNamePath() {
                return orgNamePath;
            }

            public void setOrgNamePath(String orgNamePath) {
                this.orgNamePath = orgNamePath;
            }
        }
    }
}
