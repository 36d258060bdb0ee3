/*
 * Test screen that puts a BaseWebViewX5Fragment, loaded with a fixed address, into the
 * R.id.fragment container. The public methods taking a View have the signature of layout onClick
 * handlers; they load addresses into webView, edit the text field, or change webSetting. The
 * WebViewClient and WebChromeClient setups answer most page events with a log line and a toast.
 * filterUrl percent-encodes every character outside an unreserved set, and omTenXunX5 starts X5
 * kernel initialisation.
 */
package com.ixdabex.workstudio.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdabex.cordovaframe.base.basefragment.BaseWebViewX5Fragment;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TestWebView extends FragmentActivity {

    public static String TAG = TestWebView.class.getSimpleName();

    WebView webView ;
    WebSettings webSetting;
    EditText edit;
    /**
     * Default address, passed to the fragment in onCreate and reused by setWebViewPath and AddUrl.
     */
    String url = "https://apptest.company.example:1443/operation/oaDrafter/#/sd-thirdparty-login?redirect=%2Fsd-draft&local_token=Bearer YOUR_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_webview);
        Log.e("BaseWebViewX5Fragment", "initQbSdkOffLine=version>>" + Build.VERSION.SDK_INT);
        // The fragment loads the page; this activity only supplies the container and the URL.
        setAddFragment(R.id.fragment,new BaseWebViewX5Fragment(url));
    }


    public void setWebViewPath(View view) throws UnsupportedEncodingException {
        filterUrl(url);
        webView.loadUrl(url);
        Log.e("WebViewActivity", "setWebViewPath: "+url );
    }
    /**
     * Loads whatever text the field holds, with no checking or encoding.
     */
    public void setEditTextUrl(View view) {
        String gotoUrl = edit.getText().toString();
        webView.loadUrl(gotoUrl);
    }
    public  void  AddUrl(View view){
        edit.setText(url);
    }
    public void  DeleteUrl(View view){
        edit.setText("");
    }

    public void  BaseOaUrl(View view){
        edit.setText("https://apptest.company.example:1443/operation/oaDrafter/#/sd-login?redirect=%2Fsd-draft");
    }

    /**
     * Turns on DOM storage in the shared settings and fills the field with an address. Loading it
     * still needs setEditTextUrl.
     */
    public void DomStorageEnabled(View view) {
        webSetting.setDomStorageEnabled(true);
        edit.setText("https://appim.company.example:32002/coremail/hxphone/#/frame/folder/1?sid=YOUR_SESSION_ID");
    }

    /**
     * Clears the cache, including disk files because of true, then the history, then reloads the
     * current page.
     */
    public void DomStorageEnabledFalse(View view) {
        webView.clearCache(true);
        webView.clearHistory();
        webView.reload();
    }


    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Logs and toasts the HTTP status of each error response, then hands off to the
                // default handling.
                int statusCode = errorResponse.getStatusCode();
                Log.e(TAG, "onReceivedHttpError: "+statusCode);
                ToastUtil.showToast("1111111111111111111111111  "+statusCode);
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError: "+errorCode+", description: "+description +", url: "+failingUrl);
                ToastUtil.showToast("22222222222222222222");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error; the toast only reports the
                // error.
                handler.cancel();
                ToastUtil.showToast("4444444444444444444  "+error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ToastUtil.showToast("55555555555555555555  "+url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Any request URL containing "debugdebug" is answered from a local file. If
                // opening the file throws, the stream stays null and the response has no body.
                if (request.getUrl().toString().contains("debugdebug")) {
                    Log.i("AterDebug", "shouldInterceptRequest");
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(new File("/sdcard/1.png"));
                    } catch (Exception e) {}
                    return new WebResourceResponse("image/*", "utf-8", inputStream);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    private void initWebChromeClient(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.e(TAG, "onReceivedTitle: "+title);
                ToastUtil.showToast("333333333333333333  "+title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                ToastUtil.showToast("666666666666666666" );
                return  true;
            }
        });
    }







    /**
     * commit() schedules the add asynchronously, so the fragment is attached after onCreate
     * returns.
     */
    public void  setAddFragment(int viewld, Fragment fragment){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(viewld,fragment);
        transaction.commit();
    }


    /**
     * Encodes each unsafe character separately with URLEncoder in UTF-8. For example, "a b/"
     * becomes "a+b%2F", because URLEncoder turns a space into "+".
     */
    public static String filterUrl(String url) throws UnsupportedEncodingException {
        StringBuilder filteredUrl = new StringBuilder();

        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (isUrlSafeChar(c)) {
                filteredUrl.append(c);
            } else {
                // 将特殊字符进行编码
                filteredUrl.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
            }
        }

        return filteredUrl.toString();
    }

    /**
     * Only ASCII letters, digits and - _ . ~ pass; every other character, including : / ? and %,
     * is encoded.
     */
    public static boolean isUrlSafeChar(char c) {
        // 判断字符是否为 URL 安全字符（字母、数字、-、_、~、.）
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ||
                c == '-' || c == '_' || c == '.' || c == '~';
    }

    /**
     * 测试X5
     */
    private void  omTenXunX5(){
        // X5 reports the kernel load result through onViewInitFinished; onCoreInitFinished has no
        // action.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加失败，会自动切换到系统内核。
                if (arg0) {
                    Log.e("BaseWebViewX5Fragment", " onViewInitFinished 加载 成功 " + arg0);
                } else {
                    Log.e("BaseWebViewX5Fragment", " onViewInitFinished 加载 失败！！！使用原生安卓webview " + arg0);
                }
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The application context is passed so the initialisation does not hold a reference to
        // this activity.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }




}
