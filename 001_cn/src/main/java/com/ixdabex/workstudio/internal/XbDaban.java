/*
 * Holds one to-do page: an int total and the entries. Each entry is a flat, read-only record with
 * routing fields (appId, appCat, module, openMode, openParam, link), people and department names,
 * deadline and urgency text, two millisecond timestamps, and a list of reserve strings.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

/**
 * 待办列表：总数与各条待办
 */
public class XbDaban {
    /**
     * A separate count: nothing ties it to the size of datas. Use it for the total and datas for
     * the rows shown.
     */
    private int total;
    private List<DatasBean> datas;

    public int getTotal() {
        return total;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * 一条待办。appId 为空时路由信息在 reservesString[0]（JSON：type、pageId、beanId、instId），
     * reservesString[3] 为发起组织；openParam 为本类中某个字段的名称；时间为毫秒
     */
    public static class DatasBean {
        private String id;
        private String title;
        private String appId;
        private String appCat;
        private String module;
        /**
         * Primitive int; reads as 0 when absent.
         */
        private int openMode;
        /**
         * Names a field rather than holding a value. For example, "link" means the value to use is
         * in the link field.
         */
        private String openParam;
        private String instId;
        private String combinationId;
        private String srcTrustId;
        private String receiverCode;
        private String link;
        private String urgencyLevelName;
        private String stepTimeToDeadline;
        private String creatorName;
        private String creatorDeptName;
        private String senderName;
        /**
         * Milliseconds: 60000 is one minute past the epoch. Reads as 0 when absent, as does
         * sentDate.
         */
        private long creationTime;
        private long sentDate;
        /**
         * Index-based. Entry 0 is JSON text with routing keys and entry 3 is the originating
         * organization, so check that the size is at least 4 before reading index 3.
         */
        private List<String> reservesString;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppCat() {
            return appCat;
        }

        public String getModule() {
            return module;
        }

        public int getOpenMode() {
            return openMode;
        }

        public String getOpenParam() {
            return openParam;
        }

        public String getCombinationId() {
            return combinationId;
        }

        public String getSrcTrustId() {
            return srcTrustId;
        }

        public String getReceiverCode() {
            return receiverCode;
        }

        public String getLink() {
            return link;
        }

        public String getUrgencyLevelName() {
            return urgencyLevelName;
        }

        public String getStepTimeToDeadline() {
            return stepTimeToDeadline;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorDeptName() {
            return creatorDeptName;
        }

        public String getSenderName() {
            return senderName;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public long getSentDate() {
            return sentDate;
        }

        public List<String> getReservesString() {
            return reservesString;
        }
    }
}
