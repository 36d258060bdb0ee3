/*
 * Hosts a Cordova web view that shows a locally stored mini-program page. initAttach stores the
 * content, url and subAppId arguments. initData then starts UpdateH5 at once when write-storage
 * permission is held; otherwise it asks for the permission, and onRequestPermissionsResult resumes
 * UpdateH5 on grant or offers the settings screen on denial. On success, UpdateH5 loads the index
 * file into cordovaView with the stored content and exposes openWebView to page scripts under the
 * name "just".
 */
package com.ixdabex.workstudio.ui.home.fragment.news;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixdabex.cordovaframe.base.basefragment.BaseCordovaFragment;
import com.ixdabex.cordovaframe.widview.CordovaView;
import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.adapter.MinProgramUpdate;
import com.ixdabex.worklib.adapter.MiniProgramUtil;
import com.ixdabex.worklib.adapter.UpdateProgramBean;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.PermissionCheckUtil;
import com.ixdabex.workstudio.activity.OAViewActivity;

import java.io.File;

public class OAFragment extends BaseCordovaFragment {

    //传入的参数常量
    public static final String content = "content";
    public static final String subAppId = "subAppId";
    public static final String url = "url";

    /**
     * Request code that ties the permission request made in initData to its result callback.
     */
    public static int MINIPROGRAM = 130;

    //传入的参数值
    private String getContent = "";
    private String getSubAppId = "";
    private String getUrl = "";

    /**
     * The single permission checked. Only the first grant result is read, which matches this one
     * entry.
     */
    private String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,};


    @Override
    public void initData() {
        super.initData();

        if (!PermissionCheckUtil.checkPermissions(getContext(), permission)) {
            PermissionCheckUtil.requestPermissions(this, permission, MINIPROGRAM);
        } else {
            UpdateH5(getUrl, getSubAppId);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MINIPROGRAM) {
            // An empty result array returns without calling UpdateH5, so nothing is loaded.
            if (grantResults.length <= 0) {
                return;
            }
            Log.e("onRequestPermissions", permissions.toString() + "   grantResults" + grantResults.toString());
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateH5(getUrl, getSubAppId);
            } else {
                // On denial, the positive button opens this app's system details page through a
                // package: URI so storage can be granted by hand. The negative button and
                // dismissal do nothing, and the page stays unloaded.
                new AlertDialog.Builder(getContext())
                        .setMessage("获取相关权限失败：您由于选择了拒绝授权，导致部分功能无法正常使用。如果需要使用此功能请手动到设置页面打开文件权限")
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).show();

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * 初始化参数
     * @param args
     */
    @Override
    protected void initAttach(Bundle args) {
        // A missing key leaves its field null, because Bundle.getString returns null for an absent
        // key.
        getContent = args.getString(content);
        getUrl = args.getString(url);
        getSubAppId = args.getString(subAppId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is torn down only when the host is OAViewActivity. Any exception from it is
        // swallowed, so destruction continues.
        if (getActivity() instanceof OAViewActivity) {
            try {
                cordovaView.onDestroy();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Gives the host access to the same CordovaView this fragment loads pages into.
     */
    public CordovaView getWebView() {
        return cordovaView;
    }







    /**
     * Loading is asynchronous: cordovaView is touched only inside the success callback, which runs
     * on the UI thread.
     */
    public void UpdateH5(String url, String subAppId) {
        Log.e("CordovaView", "UpdateH5: " + url );
        MinProgramUpdate minProgramUpdate = new MinProgramUpdate(getContext());
        minProgramUpdate.start("appId=taskType_db&router=todo", "YOUR_SUB_APP_ID", new SimpleResultCallback<UpdateProgramBean>() {
            @Override
            public void onSuccessOnUiThread(UpdateProgramBean data) {
                String indexPath = MiniProgramUtil.getAppStoreIndexPath(getContext());
                cordovaView.loadUrl("file://" + indexPath, getContent);

                fileIsExists(indexPath);
                // The bridge is added only when the underlying webview exists. A null webview
                // skips script access without failing.
                if (cordovaView.getWebview() !=null){
                    cordovaView.getWebview().addJavascriptInterface(new JavaScriptinterface(getContext()), "just");
                }
                boolean isExists = fileIsExists("file://" + indexPath);
                Log.e("CordovaView", "UpdateH5: " + indexPath+ "   文件是否存在："+isExists);
            }
        });
    }

    class JavaScriptinterface  {
        Context context;

        public JavaScriptinterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void openWebView(String title,String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.Title,title);
            intent.putExtra(WebViewActivity.Url,url);
            // Uses the fragment's startActivity, so the held context only serves to build the
            // Intent.
            startActivity(intent);
        }
    }



    /**
     * Returns true only when the path names an existing file. A missing file, or any exception
     * such as a security error, yields false.
     */
    public boolean fileIsExists(String path) {

        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {

            return false;
        }
        return false;
    }


}
