package cn.rongcloud.rce.kit.share.linktask;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.share.model.Link;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 取网页生成链接预览：优先用 og:title / og:description / og:image，其次 &lt;title&gt; 和 description，
 * 图片的相对地址按网页地址补全。在工作线程下载，在主线程回调
 */
public class LinkPreviewTask {
    private static final String TAG = "LinkPreviewTask";
    private static final int TIMEOUT = 10000;
    private static final int MAX_BYTES = 512 * 1024;
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final Activity activity;
    private final String link;
    private final Callback callback;

    public LinkPreviewTask(Activity activity, String link, Callback callback) {
        this.activity = activity;
        this.link = link;
        this.callback = callback;
    }

    public void start() {
        final URL url;
        try {
            url = new URL(link != null && !link.matches("(?i)^https?://.*") ? "http://" + link : link);
        } catch (MalformedURLException e) {
            post(() -> callback.onMalformedUrl());
            return;
        }
        new Thread(() -> {
            try {
                final Link result = fetch(url);
                post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                RongLog.e(TAG, "preview " + url + " failed: " + e.getMessage());
                post(() -> callback.onFailed());
            }
        }, "link-preview").start();
    }

    private void post(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    private Link fetch(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        try {
            String contentType = connection.getContentType();
            byte[] data = readLimited(connection.getInputStream());
            String charset = findCharset(contentType);
            if (charset == null) {
                charset = findCharset(new String(data, 0, Math.min(data.length, 2048), "ISO-8859-1"));
            }
            if (charset == null || !Charset.isSupported(charset)) {
                charset = "UTF-8";
            }
            String html = new String(data, charset);
            String finalUrl = connection.getURL().toString();
            String title = meta(html, "og:title");
            if (TextUtils.isEmpty(title)) {
                Matcher m = TITLE.matcher(html);
                title = m.find() ? unescape(m.group(1).trim()) : "";
            }
            String description = meta(html, "og:description");
            if (TextUtils.isEmpty(description)) {
                description = meta(html, "description");
            }
            String image = meta(html, "og:image");
            if (!TextUtils.isEmpty(image)) {
                image = new URL(new URL(finalUrl), image).toString();
            }
            return new Link(finalUrl, title, description, image);
        } finally {
            connection.disconnect();
        }
    }

    private static String findCharset(String text) {
        Matcher m = CHARSET.matcher(text == null ? "" : text);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readLimited(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1 && out.size() < MAX_BYTES) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    /**
     * 取 property 或 name 为 key 的 meta 的 content
     */
    private static String meta(String html, String key) {
        Matcher m = META.matcher(html);
        while (m.find()) {
            String tag = m.group();
            String name = attr(tag, "property");
            if (name == null) {
                name = attr(tag, "name");
            }
            if (key.equalsIgnoreCase(name)) {
                String content = attr(tag, "content");
                return content == null ? null : unescape(content.trim());
            }
        }
        return null;
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*([\"'])(.*?)\\1", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(tag);
        return m.find() ? m.group(2) : null;
    }

    private static String unescape(String text) {
        return Html.fromHtml(text).toString();
    }
}
