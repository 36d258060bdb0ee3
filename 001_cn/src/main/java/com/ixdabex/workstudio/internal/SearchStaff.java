/*
 * Holds the list of staff records from a staff search. Each record carries a supervisor flag, a
 * mobile number, an organisation path, a portrait string, an id and a name. The records list is
 * stored and returned by reference and is null until set.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

public class SearchStaff {
    List<Staff> records;

    public List<Staff> getRecords() {
        return records;
    }

    public void setRecords(List<Staff> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        // Prints records as null when records is null, for example when the payload omits
        // it.
        return "SearchStaff{" +
                "records=" + records +
                '}';
    }

    /**
     * Non-static inner class, so creating a Staff in Java code needs an enclosing SearchStaff, as
     * in outer.new Staff().
     */
    public class Staff {
        boolean manager;//true 主管
        /**
         * Each of these strings stays null until its setter runs.
         */
        String mobile1;
        String orgNamePath;
        String portraitUrl;
        String staffId;
        String staffName;

        public void setManager(boolean manager) {
            this.manager = manager;
        }

        public boolean isManager() {
            return manager;
        }

        public String getMobile1() {
            return mobile1;
        }

        public void setMobile1(String mobile1) {
            this.mobile1 = mobile1;
        }

        public String getOrgNamePath() {
            return orgNamePath;
        }

        public void setOrgNamePath(String orgNamePath) {
            this.orgNamePath = orgNamePath;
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
    }
}
