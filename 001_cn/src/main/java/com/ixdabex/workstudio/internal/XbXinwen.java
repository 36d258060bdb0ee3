/*
 * News column list in which each result carries only a channel name. The list is null until
 * filled.
 */
package com.ixdabex.workstudio.internal;

import java.util.List;

/**
 * 新闻栏目列表
 */
public class XbXinwen {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String channelName;

        public String getChannelName() {
            return channelName;
        }
    }
}
