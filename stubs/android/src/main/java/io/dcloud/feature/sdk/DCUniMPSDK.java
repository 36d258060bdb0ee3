// Stand-in for the mini-program SDK: a plain host. A mini-program is a .wgt (zip) package; releasing it unpacks it
// into the app's run path, and starting it opens DCUniMPActivity on the package's www/index.html (closing that
// screen closes the mini-program). Events the page sends come to the event callback.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;

import io.dcloud.common.DHInterface.ICallBack;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DCUniMPSDK {
    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean isSuccess);
    }

    public interface IOnUniMPEventCallBack {
        void onUniMPEventReceive(String event, Object data, DCUniMPJSCallback callback);
    }

    /** Result codes of releaseWgtToRunPathFromePath. */
    private static final int RELEASE_OK = 1, RELEASE_FAILED = -1;

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private Context context;
    DCSDKInitConfig config;
    IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        if (callback != null) callback.onInitFinished(true);
    }

    public boolean isInitialize() {
        return context != null;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /** Unpacks the wgt at wgtPath into the run path of appId; the callback gets RELEASE_OK or RELEASE_FAILED. */
    public void releaseWgtToRunPathFromePath(String appId, String wgtPath, ICallBack callBack) {
        boolean ok = false;
        if (context != null && appId != null && wgtPath != null) {
            File dir = runPath(appId);
            delete(dir);
            try (ZipFile zip = new ZipFile(wgtPath)) {
                String root = dir.getCanonicalPath() + File.separator;
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry e = en.nextElement();
                    File out = new File(dir, e.getName());
                    if (!out.getCanonicalPath().startsWith(root)) throw new IOException("entry outside the run path: " + e.getName());
                    if (e.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(e); FileOutputStream os = new FileOutputStream(out)) {
                        in.transferTo(os);
                    }
                }
                ok = true;
            } catch (IOException e) {
                delete(dir);
            }
        }
        if (callBack != null) callBack.onCallBack(ok ? RELEASE_OK : RELEASE_FAILED, ok ? runPath(appId).getPath() : null);
    }

    /** Opens a released mini-program; the page reads extraData with DCUniMPHost.getExtraData(). */
    public void startApp(Context context, String appId, JSONObject extraData) throws Exception {
        if (!isInitialize()) throw new IllegalStateException("mini-program SDK not initialized");
        File index = new File(runPath(appId), "www/index.html");
        if (!index.isFile()) throw new IllegalStateException("mini-program " + appId + " is not released");
        Intent intent = new Intent(context, DCUniMPActivity.class)
                .putExtra(DCUniMPActivity.EXTRA_APP_ID, appId)
                .putExtra(DCUniMPActivity.EXTRA_INDEX, index.getPath())
                .putExtra(DCUniMPActivity.EXTRA_DATA, extraData == null ? "{}" : extraData.toString());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private File runPath(String appId) {
        return new File(context.getFilesDir(), "unimp/" + appId);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
