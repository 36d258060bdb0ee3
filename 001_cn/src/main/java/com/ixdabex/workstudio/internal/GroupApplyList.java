/*
 * Holds one page of group-creation requests. Each record exposes the request details read-only,
 * while its status and approval fields have setters so callers can change them in place.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

/**
 * 建群申请分页结果
 */
public class GroupApplyList {
    /**
     * Null until filled; nothing here defaults it to an empty list, so check it before iterating.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 一条建群申请。status："0" 未审批，"1" 通过，"2" 驳回；时间为毫秒
     */
    public static class RecordsBean {
        private String id;
        private String groupName;
        private String userName;
        private String createDesc;
        /**
         * Milliseconds since the epoch: 1000 is one second after it. Because the field is
         * primitive, a missing value reads as 0.
         */
        private long createTime;
        /**
         * A string code, so compare it with equals: "0" is pending, not the number 0.
         */
        private String status;
        private String approveName;
        private String approvalDesc;
        /**
         * Also in milliseconds. It stays 0 until set, for example on a request that is still
         * pending.
         */
        private long approvalDate;

        public String getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreateDesc() {
            return createDesc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * This and the other setters change only this record; any stored or displayed copy must be
         * refreshed separately.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getApproveName() {
            return approveName;
        }

        public void setApproveName(String approveName) {
            this.approveName = approveName;
        }

        public String getApprovalDesc() {
            return approvalDesc;
        }

        public void setApprovalDesc(String approvalDesc) {
            this.approvalDesc = approvalDesc;
        }

        public long getApprovalDate() {
            return approvalDate;
        }

        public void setApprovalDate(long approvalDate) {
            this.approvalDate = approvalDate;
        }
    }
}
