/*
 * Shows a web page inside a fragment through the X5 WebView SDK, and offers a button that installs
 * an X5 core bundled in the app's assets without a network download. When the view is created,
 * initView builds a WebView in the layout's container, enables JavaScript, file access, zoom,
 * database and DOM storage, and attaches page and dialog clients plus a JavaScript bridge. It then
 * loads mHomeUrl, and a preinit service is started if this is the main process. The install button
 * checks storage permission, then copies the asset APK to shared storage, installs it through
 * QbSdk and initializes the X5 environment. The WebView built in initView is the shared state,
 * destroyed in onDestroy.
 */
package com.ixdabex.cordovaframe.base.basefragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixdabex.cordovaframe.R;
import com.ixdabex.cordovaframe.service.X5ProcessInitService;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @名称：基于X5内核的WebView Fragment基类
 */

public class BaseWebViewX5Fragment extends Fragment {
    /**
     * Uses the runtime class, so subclasses log under their own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    private static final int ENABLE_ALPHA = 255;
    private static final int DISABLE_ALPHA = 120;
    private static final int FILE_CHOOSER_REQUEST = 100;

    /**
     * Stays null until initView runs from onViewCreated, which is why onDestroy checks it before
     * use.
     */
    WebView mWebView;
    String mHomeUrl = "";

    public BaseWebViewX5Fragment() {
    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so after such
     * re-creation mHomeUrl holds its initial value again.
     */
    public BaseWebViewX5Fragment(String url) {
        this.mHomeUrl = url;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply webViewContainer and the install button; attachToRoot is false
        // because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_x5_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        startX5WebProcessPreinitService();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initView(View view) {
        // The WebView is built in code with the fragment's context and added into the container,
        // rather than inflated from the layout.
        mWebView = new WebView(getContext());
        ViewGroup viewById = (ViewGroup)view.findViewById(R.id.webViewContainer);
        viewById.addView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//允许使用File协议
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // The clients and the bridge are attached before loadUrl, so the first page already gets
        // these callbacks and the "just" object.
        initWebViewClient();
        initWebChromeClient();
        initJavaScriptInterface();
        mWebView.loadUrl(mHomeUrl);
        // Reports whether this instance is backed by the X5 core or by the system WebView; only
        // the X5 case adds the TBS version to the toast.
        boolean x5WebViewExtension = mWebView.getIsX5Core();
        String toastMsg;
        if (x5WebViewExtension) {
            toastMsg = "X5内核: " + QbSdk.getTbsVersion(getContext());
        } else {
            toastMsg = "SDK系统内核";
        }
        Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
        // Takes the root view because the install button is looked up inside it.
        installX5(view);
    }

    private void initWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.i(TAG, "onPageStarted, view:" + webView + ", url:" + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.i(TAG, "onPageFinished, view:" + webView + ", url:" + s);
                // Navigation state is re-checked after every finished load, and again on each
                // progress update below.
                changGoForwardButton(webView);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError: " + errorCode + ", description: " + description + ", url: " + failingUrl);
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                WebResourceResponse webResourceResponse = null;
                // Any request whose URL contains "debugdebug" is answered with /sdcard/1.png as an
                // image; if opening fails, the exception is dropped and the response carries a
                // null stream.
                if (webResourceRequest.getUrl().toString().contains("debugdebug")) {
                    Log.i("DevDebug", "shouldInterceptRequest");
                    File checkFile = new File("/sdcard/1.png");
                    InputStream open = null;
                    try {
                        open = new FileInputStream(checkFile);
                    } catch (Exception e) {

                    }
                    webResourceResponse = new WebResourceResponse(
                            "image/*",
                            "utf-8",
                            open
                    );

                    return webResourceResponse;
                }
                // All other requests go to the default handling, so the WebView fetches them
                // normally.
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
    }

    private void initWebChromeClient() {
        // Context is captured once here, so the dialogs below use the context the fragment had
        // when this method ran.
        Context context = getContext();
        Activity activity = getActivity();
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                Log.i(TAG, "onProgressChanged, newProgress:" + i + ", view:" + webView);
                changGoForwardButton(webView);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Returning true means the page waits until result.confirm is called; with cancel
                // disabled, the OK button is the only way out, so the JsResult is always answered.
                new AlertDialog.Builder(context)
                        .setTitle("JS弹窗Override")
                        .setMessage(message)
                        .setPositiveButton("OK", (dialog, which) -> {
                            result.confirm();
                        })
                        .setCancelable(false)
                        .show();
                return true;//false 则弹出默认的对话框 true 则自己控制
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // OK confirms and Cancel cancels, which the page's confirm() sees as true or
                // false.
                new AlertDialog.Builder(context)
                        .setTitle("JS弹窗Override")
                        .setMessage(message)
                        .setPositiveButton("OK", (dialog, which) -> {
                            result.confirm();
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            result.cancel();
                        })
                        .setCancelable(false)
                        .show();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                // OK lets the page unload and continue navigating; Cancel keeps the current page.
                new AlertDialog.Builder(context)
                        .setTitle("页面即将跳转")
                        .setMessage(message)
                        .setPositiveButton("OK", (dialog, which) -> {
                            result.confirm();
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            result.cancel();
                        })
                        .setCancelable(false)
                        .show();
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                // The field masks input as a password and defaultValue is not placed in it, so the
                // page receives only what the user types; there is no cancel button, so the prompt
                // is always confirmed.
                final EditText edittext = new EditText(context);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(context)
                        .setTitle("JS弹窗Override")
                        .setMessage(message)
                        .setView(edittext)
                        .setPositiveButton("OK", (dialog, which) -> {
                            jsPromptResult.confirm(edittext.getText().toString());
                        })
                        .setCancelable(false)
                        .show();
                return true;
            }

                @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.i(TAG, "openFileChooser: " + fileChooserParams.getMode());
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
            }
        });
    }

    private void initJavaScriptInterface() {
        Activity activity = getActivity();
        // Exposes the bridge to page scripts as the global object "just"; only methods marked
        // @JavascriptInterface can be called from JavaScript.
        mWebView.addJavascriptInterface(new JavaScriptinterface(getContext()),"just");
    }

    /**
     * An inner class, so bridge methods can reach mWebView and getActivity of the enclosing
     * fragment.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void setActivityTitle(String title) {
            Log.e("WebViewActivity: ", "点击标题");
            // Bridge methods are called on a background thread, so the call back into the page is
            // posted to the WebView's thread; the page must define textAndroid for it to do
            // anything.
            mWebView.post(() -> mWebView.loadUrl("javascript:textAndroid()"));
        }
        @JavascriptInterface
        public void openWebView(String url, String title) {
        }

        @JavascriptInterface
        public void setActivityBack() {

        }

        @JavascriptInterface
        public void setActivityFinish() {
            // Finishing the host activity also destroys this fragment, which releases the WebView
            // in onDestroy.
            getActivity().finish();
        }

    }
    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onViewCreated ever created the
        // WebView.
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    private void changGoForwardButton(WebView view) {
        // Any Throwable from the history queries is logged rather than rethrown, so the page
        // callbacks that call this keep running.
        try {
            if (!view.canGoBack()) {
            }
            if (!view.canGoForward()) {
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    //x5内核的安装
    //--------------------------------------------------------------------------------------------------------

    public void installX5(View view){
        // Each tap goes through getSDkPoss, which starts the offline install only when storage
        // permission is held.
        view.findViewById(R.id.install).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                getSDkPoss();
            }
        });
    }




    /**
     * Used by exportAPK2Phone as the copy destination and by initQbSdkOffLine as the install
     * source, so both read the same file.
     */
    public static String APK_PATH = "sdcard/Download/tbs_core_046011.apk";
    /**
     * Returns true only if a file exists at APK_PATH at the end: parent folders are created, an
     * old file is deleted (if that fails it returns false without copying), then the asset is
     * streamed in 8 KB chunks.
     */
    public boolean exportAPK2Phone(Context context) {
        Log.e(TAG, "准备拷贝X5内核: ");
        InputStream open = null;
        FileOutputStream fos = null;
        File apkfile =null;
        try {
            apkfile = new File(APK_PATH);
            if (!apkfile.getParentFile().exists()) {
                apkfile.getParentFile().mkdirs();
            }
            if (apkfile.exists()) {
                Log.e(TAG, "当前文件存在: " );
                if (!apkfile.delete()) {
                    Log.e(TAG, "false: " );
                    return false;
                }
            }
            open = context.getResources().getAssets().open("tbs_core_046011.apk");
            Log.e(TAG, "开始读入" );
            fos = new FileOutputStream(apkfile, false);
            Log.e(TAG, "开始写出" );
            byte[] buf = new byte[8192]; //8K的数据缓冲
            int len;    //读出的数据长度
            // The loop ends when read returns -1 at end of stream, and also on a 0-byte read.
            while ((len = open.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

            Log.e(TAG, "已经创建该文件" );
            // Streams are closed and nulled on success, so the catch block never closes them a
            // second time.
            fos.close();    //关闭数据流
            fos = null;
            open.close();
            open = null;
        }catch(Exception e){
            Log.e(TAG, "出现异常: " +e);
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
                if (open != null) {
                    open.close();
                }
            } catch (Exception ignored) {
            }
            // A partly written file is removed after a failure, so the final exists check returns
            // false.
            if (apkfile != null && apkfile.exists()) {
                apkfile.delete();
            }
        }

        if(apkfile!=null&&apkfile.exists()){
            Log.e(TAG, "true: " );
            return true;
        }else{
            Log.e(TAG, "false: " );
            return false;
        }

    }

    public boolean initQbSdkOffLine() {
        // The SDK is reset before the copy and install, so the local core is installed from a
        // reset state.
        QbSdk.reset(getContext());
        boolean exportRes =exportAPK2Phone(getContext());

        Log.e(TAG, "initQbSdkOffLine=exportRes>>" + exportRes);
        Toast.makeText(getContext(), "X5Web内核！" + exportRes, Toast.LENGTH_SHORT).show();
        // The install always reads APK_PATH whatever exportRes is; the toast above appends
        // exportRes so the user can see whether the copy worked.
        QbSdk.installLocalTbsCore(getContext(), 46011, APK_PATH);

        // Uses the application context; onViewInitFinished receives true when the X5 core loaded,
        // and only then shows the centered toast.
        QbSdk.initX5Environment(getActivity().getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.e("BaseWebViewX5Fragment", " onCoreInitFinished is 初始化完完毕");

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("BaseWebViewX5Fragment", "WebView验证完毕: " + arg0);
                if (arg0) {

                    Toast mToast = Toast.makeText(getContext(), "X5Web内核加载完成！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
        // Returns false on every path; the outcome is reported only through logs and toasts.
        return false;
    }


    /**
     * 在主进程中启动X5内核预初始化服务
     */
    private boolean startX5WebProcessPreinitService() {
        //获得进程名字
        String processName = QbSdk.getCurrentProcessName(getContext());

        //设置webview进程的目录后缀
        WebView.setDataDirectorySuffix(QbSdk.getCurrentProcessName(getContext()));


        // Returns true only in the main process, where the preinit service is started; in other
        // processes only the data directory suffix is set.
        Log.i(TAG,processName);

        //仅当进程名等于包名（主进程）时启动
        if (processName.equals(getContext().getPackageName())) {

            //开始预加载X5内核
            getContext().startService(new Intent(getContext(), X5ProcessInitService.class));
            return true;
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.M)
    void getSDkPoss() {
        // Below Android M the method does nothing, so no install starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (String str : mPermissionList) {
                // When the permission is missing, request code 101 is sent and the method returns
                // without installing.
                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(mPermissionList, 101);
                    return;
                }
                // The call sits inside the loop, so each permission found granted starts one
                // install; with the single entry here, that is at most once per tap.
                initQbSdkOffLine();
            }
        }
    }
}
