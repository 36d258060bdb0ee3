/*
 * Shows one web page in a WebView, taking its address from the arguments set by newInstance. Once
 * the view is created, init reads that address and installs a chrome client that grants
 * geolocation only to the page's own origin. It then configures the settings and installs a
 * WebViewClient that passes non-http links to other apps and hides the WebView when a load reports
 * an error. Finally it sends downloads to an ACTION_VIEW intent and loads the address, with the
 * clients sharing the web_view field and mPrevUrl.
 */
package com.ixdabex.worklib.base.basefragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdabex.worklib.R;

public class BaseWebViewFragment extends Fragment {
    private WebView web_view;

    private String mPrevUrl;

    /**
     * Stores the address under the "mPrevUrl" key that init reads back; creating the fragment
     * without these arguments leaves getArguments() null in init.
     */
    public static BaseWebViewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("mPrevUrl", url);
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        web_view = (WebView) view.findViewById(R.id.webview);
        // init runs here, after the layout is inflated, because it needs the webview found in that
        // layout.
        init();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    void init() {
        // The stored address is both the page to load and the origin that geolocation requests are
        // compared against.
        mPrevUrl = getArguments().getString("mPrevUrl", "1");
        Log.e("BaseWebViewFragment", "mPrevUrl: " + mPrevUrl);
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Permission is granted only when the requesting origin has the same scheme, host
                // and port as the loaded address.
                boolean allow = isSameOrigin(origin, mPrevUrl);
                callback.invoke(origin, allow, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // false: the WebView shows its own dialog and confirms the result when it closes.
                return false;

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // false: the WebView's own dialog lets the user confirm or cancel.
                return false;

            }
        };
        web_view.setWebChromeClient(mWebChromeClient);

        web_view.setHorizontalScrollBarEnabled(false);//水平不显示
        web_view.setInitialScale(39); //最小比例缩放
        web_view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//不占空间，滚动条出现在内容顶部。；
        WebSettings webSettings = web_view.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends a fixed suffix to the device's default user agent string.
        webSettings.setUserAgentString(ua + " android/shiftassistant");//添加UA值
        webSettings.setJavaScriptEnabled(true);//设置与js交互的权限
        webSettings.setSavePassword(false);
        // LOAD_NO_CACHE fetches each resource from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
//定位权限
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上不允许Https页面加载Http的资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        web_view.setWebViewClient(new WebViewClient() {
            // Set by onReceivedError and cleared by onPageStarted, so when onPageFinished reads
            // it, it reflects only the current load.
            private boolean isReceivedError = false;


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Every SSL error cancels the load; no certificate error is allowed to proceed.
                handler.cancel();
            }

            //遇到新的URL链接回调
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with "http", which includes "https", loads in the WebView;
                // other schemes are parsed as intent URIs and sent to another app.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        final Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        // BROWSABLE limits resolution to activities that accept links opened from
                        // a browser.
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // 不允许网页指定具体组件
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        // true tells the WebView the URL was handled and it should not load it
                        // itself.
                        return true;
                    } catch (Exception e) {
                        // 防止crash (如果手机上没有安装处理某个URL的程序)
                        return false;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Before KitKat, images are left off while loading; turning them on here lets them
                // load once the page has finished.
                if (!web_view.getSettings().getLoadsImagesAutomatically()) {
                    web_view.getSettings().setLoadsImagesAutomatically(true);
                }

                // A load that reported an error hides the WebView; a load without errors shows it.
                if (!isReceivedError) {
                    web_view.setVisibility(View.VISIBLE);
                } else {
                    web_view.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                isReceivedError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isReceivedError = true;
            }

        });
        web_view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The download URL is opened with ACTION_VIEW, so another app handles the file
                // instead of the WebView.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // On KitKat and later, images load with the page; on earlier versions they wait for
        // onPageFinished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            web_view.getSettings().setLoadsImagesAutomatically(true);
        } else {

            web_view.getSettings().setLoadsImagesAutomatically(false);
        }
        web_view.loadUrl(mPrevUrl);

    }

    private boolean isSameOrigin(String origin, String url) {
        if (origin == null || url == null) {
            return false;
        }
        // Example: an origin and a page address on the same host over https with no explicit port
        // compare equal, since both ports are -1; an explicit port on only one side makes them
        // differ.
        Uri a = Uri.parse(origin);
        Uri b = Uri.parse(url);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }
}
