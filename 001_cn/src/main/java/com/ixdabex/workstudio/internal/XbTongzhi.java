/*
 * Notice list. Each entry holds a numeric id, title, department name and creation time.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

/**
 * 通知公告列表
 */
public class XbTongzhi {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        /**
         * A long, unlike the string ids in the other records.
         */
        private long id;
        private String title;
        private String createDeptName;
        /**
         * Milliseconds; reads as 0 when absent.
         */
        private long creationTime;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateDeptName() {
            return createDeptName;
        }

        public long getCreationTime() {
            return creationTime;
        }
    }
}
