/*
 * Groups event payload types as static nested classes; each is a plain value holder, and
 * OnWordSuccess and ReloadWebPageEvent carry no fields, so the type alone is the message.
 */
package com.ixdabex.worklib.manager;

public class Event {

    public static class OnWordSuccess{

    }

    public static class RefreshConorRemark {
        public String url;
        public int recordcount;
        public String appName;

        /**
         * Takes appName before recordcount, unlike the field order; appName has no getter or
         * setter and is read through its public field.
         */
        public RefreshConorRemark(String url, String appName, int recordcount) {
            this.url = url;
            this.recordcount = recordcount;
            this.appName = appName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getRecordcount() {
            return recordcount;
        }

        public void setRecordcount(int recordcount) {
            this.recordcount = recordcount;
        }
    }

    /**
     * 切换oa账号
     */
    public static class SwitchOAAccount{
        public String account;

        public SwitchOAAccount( String account) {
            this.account = account;
        }
    }
    /**
     * 刷新当前页面
     */
    public static class ReloadWebPageEvent{
    }
}
