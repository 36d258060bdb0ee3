/*
 * Shows the web page whose address arrives in the launching Intent inside a Tencent X5 WebView,
 * and titles the action bar from the same Intent. init inflates the layout, finds the WebView,
 * reads the address and registers the JavaScript bridge, and initData depends on all of that when
 * it configures settings, installs both clients and loads the page. Pages call back through the
 * bridge to set the title, close the screen, step back, or open another copy of this activity.
 * Back actions walk the page history before leaving the screen. File-input requests from pages
 * open the system image picker, and onActivityResult hands the chosen image to whichever callback
 * was stored.
 */
package com.ixdabex.worklib.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.worklib.utils.UserLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;


public class WebViewActivity extends BaseActivity {
    String TAG = this.getClass().getSimpleName();
    public WebView webView;

    /**
     * Intent extra keys; Title, Url and APP_ORIENTATION are read here, and openWebView fills Title
     * and Url when it starts another copy of this screen.
     */
    public static String Title = "Title";
    public static String Url = "Url";
    public static String APP_Entry = "Entry";
    public static String APP_ID = "APP_ID";
    public static String APP_ORIENTATION = "APP_ORIENTATION";
    public LinearLayout SysView;
    /**
     * Page address taken from the Url extra; it is null if the caller did not supply it.
     */
    public String URL_PATH;
    private WebViewClient mWebViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_0);
        // The flag defaults to false; only when it is true is the orientation reset to
        // unspecified, leaving the choice to the system.
        if (getIntent().getBooleanExtra(APP_ORIENTATION, false)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.web_view_test);
        webView = (WebView) findViewById(R.id.webView_test);
        URL_PATH = getIntent().getStringExtra(Url);
        // Pages reach the bridge's annotated methods as window.just; it is registered here, before
        // initData loads the page.
        webView.addJavascriptInterface(new JavaScriptinterface(this), "just");
    }

    @Override
    public void initData() {
        super.initData();
        UserLog.e(TAG, "URL:" + URL_PATH);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setAllowFileAccess(true);// 允许访问文件

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true); // 启用H5 Database
        settings.setAppCacheEnabled(true); // 启用H5(APPCache)缓存功能
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // Pages loaded from file URLs still get no access to content from other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("utf-8");
        // Replaces the whole user-agent string, so servers see this literal text instead of the
        // default agent.
        settings.setUserAgentString("User-Agent:Android,mobile"); //设置用户代理
        setWebViewClient();
        webView.setWebChromeClient(mWebChromeClient());
        webView.setWebViewClient(mWebViewClient);
        setHttps();
        webView.loadUrl(URL_PATH);

    }

    private void SetZoo(WebSettings settings) {
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getIntent().getStringExtra(Title));
    }

    /**
     * Builds the page client and keeps it in mWebViewClient for initData to install.
     */
    void setWebViewClient() {
        mWebViewClient = new WebViewClient() {

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.e(TAG, "shouldOverrideUrlLoading view:" + view.getUrl() + "    url: " + url);
                // http and https links are loaded in this same view and reported as handled; any
                // other scheme returns false so the WebView processes it itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;

                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.e(TAG, "onReceivedSslError  SslErrorHandler:" + sslErrorHandler + "    SslError: " + sslError);
                // Cancelling refuses the page that has a certificate error, so its load stops
                // rather than going on.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        };
    }

    /**
     * Bridge methods can run off the main thread, which is why the calls that touch views are
     * posted to the WebView.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void setActivityTitle(String str) {
            // Both tasks are posted to the same queue, so the title update runs before the page's
            // textAndroid function is called.
            webView.post(() -> setTitleContent(str));
            Log.e("WebViewActivity: ", "点击标题");
            webView.post(() -> webView.loadUrl("javascript:textAndroid()"));
        }

        @JavascriptInterface
        public void setActivityFinish() {
            finish();
        }

        @JavascriptInterface
        public void setActivityBack() {
            // Routed through onBackClick so the page history is stepped back before the screen is
            // closed.
            webView.post(() -> onBackClick());

        }

        @JavascriptInterface
        public void openWebView(String title, String url) {
            // Stacks a new copy of this activity; APP_ORIENTATION is not passed, so the new copy
            // reads it as false.
            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            intent.putExtra(Title, title);
            intent.putExtra(Url, url);
            startActivity(intent);
        }


    }

    public void setTitleContent(String content) {
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();//返回上一个页面
        } else {
            super.onBackPressed();//不做任何操作或者退出程序
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here while history exists means onBackPressed is reached only
        // when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // 返回键退回
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        if (webView.canGoBack()) {
            //返回操作
            webView.goBack();//返回上一个页面
            webView.removeAllViews();
        } else {
            super.onBackPressed();//不做任何操作或者退出程序
        }
    }

    /**
     * Single-URI callback stored by the openFileChooser variants; the array callback on the next
     * line is stored by onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> pendingUploadCallback;
    private ValueCallback<Uri[]> pendingUploadCallbackAboveL;
    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private final static int IMAGE_CHOOSER_REQUEST_CODE = 10000;
    private final static int FILE_CHOOSER_REQUEST_CODE = 1;
    private String cameraImagePath;

    WebChromeClient mWebChromeClient() {
        return new WebChromeClient() {

            // Each variant overwrites any earlier stored callback and opens the image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }


            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }



            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public void onProgressChanged(WebView arg0, int arg1) {

                super.onProgressChanged(arg0, arg1);
            }


            @Override
            public boolean onShowFileChooser(WebView webView,
                                             com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                openImageChooserActivity();
                // Returning true promises the WebView a value on the callback;
                // onActivityResultAboveL delivers it later, null on cancel.
                return true;
            }
        };
    }

    private void openImageChooserActivity() {
        // Lets the user pick one existing image from any app that handles image picks.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, IMAGE_CHOOSER_REQUEST_CODE);
    }

    private File createImageFile() throws IOException {
        // The pattern yields a name like img_yyyyMMdd_HHmmss_, then createTempFile adds a unique
        // suffix and .jpg in the public Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == IMAGE_CHOOSER_REQUEST_CODE) {
            // With no pending callback the result is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing Intent gives null, which still ends the page's pending
            // request.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // When both callbacks are set, the array callback takes the result and the single one
            // stays stored.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared so each stored callback receives one value.
                uploadMessage = null;
            }
        }

    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != IMAGE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multiple selection arrives as ClipData with one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces the ClipData list, so three clip items plus a
                // data string deliver one URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null on cancel or when the Intent is null or carries neither data string
        // nor ClipData.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Builds an OkHttp client whose authenticator, when a server answers with an authentication
     * challenge, repeats the request with a fixed Basic Authorization header.
     */
    void setHttps() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                return response.request().newBuilder().header("Authorization", "Basic YWRtaW46YWRtaW4=")
                        .build();
            }
        }).build();

    }

}
