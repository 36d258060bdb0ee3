/*
 * Decides whether a media URL may be loaded under the file isolation settings from
 * FeatureConfigManager, and rewrites the URL when external replacement is on.
 * isIMIsolationDetection reads both flags and the configured download URL. It then calls
 * serverUrlIsSame or replaceUrl and wraps the outcome in an IsolationResult.
 */
package cn.rongcloud.rce.lib.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

/**
 * @Description: 网络隔离工具类
 */
public class NetIsolationUtil {

    private static final String TAG = NetIsolationUtil.class.getSimpleName();

    /**
     * 是否需要网络隔离
     *
     * @param url url
     * @return IsolationResult 是否需要拦截
     */
    public static IsolationResult isIMIsolationDetection(String url) {
        // 是否需要拦截
        boolean isIntercept = false;
        // null and empty are handled differently: null passes with an empty URL, while an empty
        // string is intercepted.
        if (url == null) {
            return new IsolationResult(false, "");
        }

        String tempUrl = url;
        if (TextUtils.isEmpty(url)) {
            return new IsolationResult(true, tempUrl);
        }

        // Any URL starting with "http", https included, is checked; other schemes pass unchanged
        // and are not intercepted.
        if (url.startsWith("http")) {
            //判断文件隔离是否开启
            boolean fileIsolation = FeatureConfigManager.getInstance().getFileIsolationEnable();
            //是否开启了外部网替换
            boolean fileIsVisible = FeatureConfigManager.getInstance().getFileIsVisible();
            // With isolation off, http URLs also pass unchanged and are not intercepted.
            if (fileIsolation) {
                Uri uri = Uri.parse(tempUrl);
                // With replacement on, the URL is rewritten and never intercepted. With
                // replacement off, a URL whose scheme or authority differs from the download
                // server's is intercepted.
                String fileServerUrl = FeatureConfigManager.getInstance().getMediaServerInfo().getDownloadUrls();
                //开启外部网替换，需要将内网ServerUrl替换成外网ServerUrl
                if (fileIsVisible) {
                    //进行url替换
                    tempUrl = replaceUrl(fileServerUrl, uri);
                } else {
                    isIntercept = !serverUrlIsSame(fileServerUrl, uri);
                }
            }
        }
        return new IsolationResult(isIntercept, tempUrl);
    }

    /**
     * 替换url
     *
     * @param mediaInfoUrl 最新配置信息
     * @param uri          原地址
     * @return
     */
    public static String replaceUrl(String mediaInfoUrl, Uri uri) {
        //判断是否同一个网络地址，如果是，直接返回
        if (serverUrlIsSame(mediaInfoUrl, uri)) {
            return uri.toString();
        } else {
            //不是同一个地址，替换 scheme 和 authority

            Uri serverUri = Uri.parse(mediaInfoUrl);

            // Only the scheme and authority are swapped, and path, query and fragment are kept.
            // Example: a URL on host A port 8080, with a server configured as https on host B,
            // keeps its path and query but moves to https on host B.
            final Uri.Builder builder = uri.buildUpon();
            builder.scheme(serverUri.getScheme());
            builder.encodedAuthority(serverUri.getEncodedAuthority());
            String tempUrl = builder.build().toString();

            return tempUrl;
        }
    }

    /**
     * 是否是同一网络地址
     *
     * @param mediaInfoUrl
     * @param uri
     * @return
     */
    public static boolean serverUrlIsSame(String mediaInfoUrl, Uri uri) {
        //原始地址
        String authority = uri.getAuthority();
        String scheme = uri.getScheme();
        //最新配置地址
        Uri configUri = Uri.parse(mediaInfoUrl);
        String configAuthority = configUri.getAuthority();
        String configScheme = configUri.getScheme();
        // The authority includes user info and port, so the same host with a different port counts
        // as different. Objects.equals treats two nulls as equal.
        if (Objects.equals(scheme, configScheme) && Objects.equals(authority, configAuthority)) {
            return true;
        }
        return false;
    }

    /**
     * 隔离结果
     */
    public static class IsolationResult {
        /**
         * Both fields are set once in the constructor and have no setters.
         */
        private boolean isIntercept;
        private String url;

        public IsolationResult(boolean isIntercept, String url) {
            this.isIntercept = isIntercept;
            this.url = url;
        }

        public boolean isIntercept() {
            return isIntercept;
        }

        public String getUrl() {
            return url;
        }
    }
}
