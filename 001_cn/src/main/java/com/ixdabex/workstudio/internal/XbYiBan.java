/*
 * Plain data holder: an outer object pairs an int total with a list of DatasBean entries, and each
 * entry is a flat set of string, int, long and boolean fields with one getter and one setter
 * apiece. Nothing here validates, converts or links values. Every setter stores its argument as
 * given and every getter hands it back unchanged, so any rule about what the fields mean lives in
 * the code that fills or reads these objects.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

public class XbYiBan {

    /**
     * Kept separately from datas and never recomputed from it, so it can differ from datas.size();
     * a new object starts at 0.
     */
    private int total;
    /**
     * Starts null until setDatas is called, so callers that iterate getDatas() must handle null as
     * well as an empty list.
     */
    private List<DatasBean> datas;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned list show up in
     * this object too.
     */
    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list without copying it; later changes the caller makes to that list are
     * visible here, and null is accepted.
     */
    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * One entry of datas; being a static nested class, it can be created without an outer
     * instance, and its fields start as null, 0, 0L or false until set.
     */
    public static class DatasBean {
        private boolean cancelable;
        private String id;
        private String appCat;
        /**
         * startDate, processDate and sentDate are held as long values, and this class does no unit
         * or format conversion on them.
         */
        private long startDate;
        private String title;
        private String instId;
        private String beanId;
        private String status;
        private String formId;
        /**
         * wfBusiId is an int while most other identifiers here are strings; its setter takes any
         * int, including negatives and zero.
         */
        private int wfBusiId;
        private long processDate;
        private String creator;
        private String creatorName;
        private String creatorDeptName;
        /**
         * urgencyLevel and urgencyLevelName have separate setters, so nothing keeps the name in
         * step with the number.
         */
        private int urgencyLevel;
        private String urgencyLevelName;
        private String activeStepId;
        private String openLink;
        private String srcTrustId;

        /**
         * activeStepNames and activeOperatorUsers are single String values despite their plural
         * names; any splitting into parts is left to callers.
         */
        private String activeStepNames;
        private String activeOperatorUsers;
        private String reserveString1;
        private String reserveString2;
        private String reserveString3;
        private String reserveString5;
        private String openParam;
        /**
         * openMode is stored as any int given, and openLink and openParam are separate strings
         * that nothing in this class combines.
         */
        private int openMode;
        private String appId;
        private long sentDate;
        private int reserveLong2;

        public void setReserveString3(String reserveString3) {
            this.reserveString3 = reserveString3;
        }

        public String getReserveString3() {
            return reserveString3;
        }

        public long getSentDate() {
            return sentDate;
        }

        public void setSentDate(long sentDate) {
            this.sentDate = sentDate;
        }

        public String getReserveString2() {
            return reserveString2;
        }

        public void setReserveString2(String reserveString2) {
            this.reserveString2 = reserveString2;
        }

        public String getReserveString5() {
            return reserveString5;
        }

        public void setReserveString5(String reserveString5) {
            this.reserveString5 = reserveString5;
        }

        public void setReserveString1(String reserveString1) {
            this.reserveString1 = reserveString1;
        }

        public String getReserveString1() {
            return reserveString1;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSrcTrustId() {
            return srcTrustId;
        }

        public void setSrcTrustId(String srcTrustId) {
            this.srcTrustId = srcTrustId;
        }


        public String getActiveOperatorUsers() {
            return activeOperatorUsers;
        }

        public void setActiveOperatorUsers(String activeOperatorUsers) {
            this.activeOperatorUsers = activeOperatorUsers;
        }

        public String getActiveStepId() {
            return activeStepId;
        }

        public void setActiveStepId(String activeStepId) {
            this.activeStepId = activeStepId;
        }

        public String getActiveStepNames() {
            return activeStepNames;
        }

        public void setActiveStepNames(String activeStepNames) {
            this.activeStepNames = activeStepNames;
        }

        public String getAppCat() {
            return appCat;
        }

        public void setAppCat(String appCat) {
            this.appCat = appCat;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getBeanId() {
            return beanId;
        }

        public void setBeanId(String beanId) {
            this.beanId = beanId;
        }


        /**
         * The getter for a primitive boolean uses the is- prefix, the form that JavaBeans-style
         * tools look for.
         */
        public boolean isCancelable() {
            return cancelable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getCreatorDeptName() {
            return creatorDeptName;
        }

        public void setCreatorDeptName(String creatorDeptName) {
            this.creatorDeptName = creatorDeptName;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getFormId() {
            return formId;
        }

        public void setFormId(String formId) {
            this.formId = formId;
        }

        public String getInstId() {
            return instId;
        }

        public void setInstId(String instId) {
            this.instId = instId;
        }

        public String getOpenLink() {
            return openLink;
        }

        public void setOpenLink(String openLink) {
            this.openLink = openLink;
        }

        public int getOpenMode() {
            return openMode;
        }

        public void setOpenMode(int openMode) {
            this.openMode = openMode;
        }

        public String getOpenParam() {
            return openParam;
        }

        public void setOpenParam(String openParam) {
            this.openParam = openParam;
        }

        public long getProcessDate() {
            return processDate;
        }

        public void setProcessDate(long processDate) {
            this.processDate = processDate;
        }

        public int getReserveLong2() {
            return reserveLong2;
        }

        public void setReserveLong2(int reserveLong2) {
            this.reserveLong2 = reserveLong2;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUrgencyLevel() {
            return urgencyLevel;
        }

        public void setUrgencyLevel(int urgencyLevel) {
            this.urgencyLevel = urgencyLevel;
        }

        public String getUrgencyLevelName() {
            return urgencyLevelName;
        }

        public void setUrgencyLevelName(String urgencyLevelName) {
            this.urgencyLevelName = urgencyLevelName;
        }

        public int getWfBusiId() {
            return wfBusiId;
        }

        public void setWfBusiId(int wfBusiId) {
            this.wfBusiId = wfBusiId;
        }
    }
}
