/*
 * Builds OA page URL patterns on the current app server's host. Each getter returns a format
 * string whose %s slots the caller fills, and the first slot is always the token.
 */
package com.ixdabex.workstudio.ztest;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

/**
 * OA 页面地址：OA 与应用服务同一域名（应用服务地址去掉末尾的 /api），随服务地址设置切换
 */
public class DomainChangeUtility {
    /**
     * The %s here takes the local token; the page path appended after redirect= carries the
     * remaining slots.
     */
    private static final String OA_LOGIN = "/oaDrafter/#/sd-thirdparty-login?local_token=%s&redirect=";

    public static String getBaseUrl() {
        String server = HttpClientHelper.mapServer(TaskManager.getInstance().getEabConfig().getAppServer());
        // The trailing slash is dropped before the /api check, so a server ending in "/api/" also
        // reduces to the bare host.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (server.endsWith("/api")) {
            server = server.substring(0, server.length() - "/api".length());
        }
        return server;
    }

    /**
     * 待办详情，依次填：令牌、待办 id（或合并 id）、兼职委托 id
     */
    public static String getHomeDaiban() {
        return getBaseUrl() + OA_LOGIN + "/sd-webflow/pages/todo/%s?srcTrustId=%s";
    }

    /**
     * 已办详情，依次填：令牌、流程实例 id
     */
    public static String getHomeYiban() {
        return getBaseUrl() + OA_LOGIN + "/sd-webflow/pages/done/%s";
    }

    /**
     * 公告详情，依次填：令牌、公告 id
     */
    public static String getHomeGonggao() {
        return getBaseUrl() + OA_LOGIN + "/oa-notice/detail/%s";
    }
}
