/*
 * Hosts one X5 web view inside a frame layout; the view exists only between initCordova and
 * onDestroy, and the other methods depend on that state, so loadUrl before initCordova or after
 * onDestroy does nothing and getWebview returns null.
 */
package com.ixdabex.cordovaframe.widview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.engine.X5WebView;

/**
 * 承载本地 H5 小程序的容器：initCordova 后创建 X5 网页视图，loadUrl 打开入口页并把参数带给页面
 */
public class CordovaView extends FrameLayout {
    private X5WebView webView;

    public CordovaView(Context context) {
        super(context);
    }

    public CordovaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用宿主页面创建网页视图并打开脚本、本地存储与文件访问
     */
    public void initCordova(Activity activity) {
        // A second call keeps the existing view, so the settings and the child view are applied
        // only once.
        if (webView != null) {
            return;
        }
        webView = new X5WebView(activity) {
        };
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 打开 url；content 非空时作为查询参数 content 传给页面
     */
    public void loadUrl(String url, String content) {
        if (webView == null) {
            return;
        }
        String target = url;
        if (!TextUtils.isEmpty(content)) {
            // Uri.Builder encodes the value and keeps existing query parameters, so index.html?x=1
            // with content a b becomes index.html?x=1&content=a%20b.
            target = Uri.parse(url).buildUpon().appendQueryParameter("content", content).build().toString();
        }
        webView.loadUrl(target);
    }

    public WebView getWebview() {
        return webView;
    }

    public void onDestroy() {
        if (webView != null) {
            // The view is detached before it is destroyed, and the field is cleared so a later
            // initCordova can create a new one.
            removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
