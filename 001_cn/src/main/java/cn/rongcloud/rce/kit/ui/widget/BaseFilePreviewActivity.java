/*
 * Screen that shows one file's icon, name and size, plus a single button that starts a download,
 * cancels it, or opens the saved file in another app, depending on state. onCreate reads the
 * subclass's DownloadInfo and builds the layout in code. refreshState then picks the button text
 * from the downloading flag and from whether savedFile finds the file on disk. startDownload runs
 * freeFile and download on a background thread, which posts progress and its result back through
 * the main-looper handler. A finished download stores the URL-encoded saved name and reports it to
 * the subclass only when it differs from the earlier value.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

import io.rong.imkit.utils.FileTypeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按地址下载并打开文件的预览页：显示文件图标、名称、大小，按钮在"下载 / 取消下载 / 用其他应用打开"间切换。
 * 文件保存在 savePath 下；同名文件已存在（且不是本文件）时另存为 "名称(1).后缀"，并通过 onFileNameChanged 告知子类
 */
public abstract class BaseFilePreviewActivity extends BaseActivity {
    private static final String TAG = "BaseFilePreviewActivity";

    protected ImageView fileImage;
    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected ProgressBar progressBar;
    protected Button actionButton;

    /**
     * Fetched once in onCreate; saveFileName is the only field changed later, on the main thread.
     */
    private DownloadInfo downloadInfo;
    /**
     * Set in startDownload and cleared in the posted result, both on the main thread.
     */
    private volatile boolean downloading;
    /**
     * Volatile because a button tap sets it on the main thread and the copy loop polls it on the
     * worker thread.
     */
    private volatile boolean canceled;
    /**
     * Main-looper handler, so progress and completion updates touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 要预览的文件：已保存的文件名（未保存为 null）、文件名、保存目录、下载地址、收藏 id、大小
     */
    public static class DownloadInfo {
        /**
         * Not final because it is updated after a successful download; it is stored URL-encoded
         * and decoded by savedFile.
         */
        public String saveFileName;
        public final String fileName;
        public final String savePath;
        public final String url;
        public final String uid;
        public final long size;

        public DownloadInfo(String saveFileName, String fileName, String savePath, String url, String uid, long size) {
            this.saveFileName = saveFileName;
            this.fileName = fileName;
            this.savePath = savePath;
            this.url = url;
            this.uid = uid;
            this.size = size;
        }
    }

    /**
     * Called once at the start of onCreate, before any view is built. Its fields are read right
     * away, so it must not return null.
     */
    protected abstract DownloadInfo getDownloadInfo();

    /**
     * 文件实际保存的文件名（URL 编码）与之前记录的不同
     */
    protected abstract void onFileNameChanged(String newFileName);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadInfo = getDownloadInfo();
        // 16dp in pixels; other sizes are multiples of it, e.g. the icon is 80dp square and the
        // top padding is 64dp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad * 2, pad * 4, pad * 2, pad);
        root.setBackgroundColor(Color.WHITE);
        fileImage = new ImageView(this);
        fileImage.setImageResource(FileTypeUtils.fileTypeImageId(this, downloadInfo.fileName));
        root.addView(fileImage, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        fileNameView = new TextView(this);
        fileNameView.setText(downloadInfo.fileName);
        fileNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        fileNameView.setTextColor(Color.BLACK);
        fileNameView.setGravity(Gravity.CENTER);
        fileNameView.setPadding(0, pad, 0, 0);
        root.addView(fileNameView);
        fileSizeView = new TextView(this);
        fileSizeView.setText(FileTypeUtils.formatFileSize(downloadInfo.size));
        root.addView(fileSizeView);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.topMargin = pad * 2;
        root.addView(progressBar, progressParams);
        actionButton = new Button(this);
        actionButton.setId(R.id.rc_ac_btn_download_button);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        root.addView(actionButton, buttonParams);
        actionButton.setOnClickListener(v -> onActionClick());
        setContentView(root);
        // Nothing is downloading yet, so this only chooses between the open and download button
        // text.
        refreshState(0);
    }

    /**
     * Returns null unless a saved name was recorded and the file still exists, so a deleted file
     * puts the screen back into the download state.
     */
    private File savedFile() {
        if (TextUtils.isEmpty(downloadInfo.saveFileName) || TextUtils.isEmpty(downloadInfo.savePath)) {
            return null;
        }
        File file = new File(downloadInfo.savePath, Uri.decode(downloadInfo.saveFileName));
        return file.exists() ? file : null;
    }

    private void refreshState(int progress) {
        if (downloading) {
            progressBar.setVisibility(android.view.View.VISIBLE);
            progressBar.setProgress(progress);
            actionButton.setText(R.string.zz_rcekit_file_download_cancel);
        } else if (savedFile() != null) {
            progressBar.setVisibility(android.view.View.GONE);
            actionButton.setText(R.string.rce_open_file);
        } else {
            progressBar.setVisibility(android.view.View.GONE);
            actionButton.setText(R.string.zz_rcekit_file_download);
        }
    }

    private void onActionClick() {
        // Tapping during a download only raises the flag; the worker stops after its next read and
        // deletes the partial file.
        if (downloading) {
            canceled = true;
            return;
        }
        File saved = savedFile();
        if (saved != null) {
            openWithOtherApp(this, saved);
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        if (TextUtils.isEmpty(downloadInfo.url) || TextUtils.isEmpty(downloadInfo.savePath)) {
            Toast.makeText(this, R.string.zz_rcekit_file_download_retry, Toast.LENGTH_SHORT).show();
            return;
        }
        // Flags are set on the main thread before the worker starts, so a second tap cancels
        // instead of starting another download.
        downloading = true;
        canceled = false;
        refreshState(0);
        new Thread(() -> {
            // Picks a name not yet used in the folder, so an existing file of the same name is
            // never overwritten.
            File target = freeFile(new File(downloadInfo.savePath), downloadInfo.fileName);
            boolean ok = download(downloadInfo.url, target);
            handler.post(() -> {
                // Cleared before refreshState so the button leaves the cancel state.
                downloading = false;
                if (ok) {
                    String name = Uri.encode(target.getName());
                    // Example: downloading report.pdf into a folder that already holds report.pdf
                    // writes report(1).pdf. Its encoded name differs from the recorded one, so the
                    // subclass is told.
                    boolean changed = !TextUtils.equals(name, downloadInfo.saveFileName);
                    downloadInfo.saveFileName = name;
                    if (changed) {
                        onFileNameChanged(name);
                    }
                } else if (!canceled) {
                    Toast.makeText(this, R.string.zz_rcekit_file_download_retry, Toast.LENGTH_SHORT).show();
                }
                // Skips view updates when the activity is closing; the saved name and callback
                // above still run.
                if (!isFinishing()) {
                    refreshState(100);
                }
            });
        }, "file-download").start();
    }

    private static File freeFile(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Slashes become underscores so the name cannot add path segments; an empty or null name
        // becomes "file".
        String safe = TextUtils.isEmpty(name) ? "file" : name.replace('/', '_');
        File file = new File(dir, safe);
        int dot = safe.lastIndexOf('.');
        // dot > 0 treats a name with only a leading dot, like ".hidden", as having no extension.
        // "a.tar.gz" splits into base "a.tar" and extension ".gz".
        String base = dot > 0 ? safe.substring(0, dot) : safe;
        String ext = dot > 0 ? safe.substring(dot) : "";
        // Counts up until a free name is found: report.pdf, then report(1).pdf, report(2).pdf and
        // so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }

    private boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            InputStream in;
            // Starts as the size from DownloadInfo. It is replaced by the local file's length, or
            // by the server's Content-Length when that is positive.
            long total = downloadInfo.size;
            Uri uri = Uri.parse(url);
            // file URLs are copied from local storage instead of fetched over HTTP.
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                File src = new File(uri.getPath());
                total = src.length();
                in = new java.io.FileInputStream(src);
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // getContentLength returns -1 when the length is unknown; the recorded size is
                // then kept.
                if (connection.getContentLength() > 0) {
                    total = connection.getContentLength();
                }
                in = connection.getInputStream();
            }
            long done = 0;
            int lastProgress = -1;
            try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    // Checked after each read, so the chunk just read is not written once cancel
                    // is set.
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    // Percent of total, e.g. 4096 of 16384 bytes gives 25; it is 0 when total is
                    // unknown. If total is below the real size, the value can pass 100, and
                    // ProgressBar clamps it to its max.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes, not once per 8KB chunk.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.post(() -> progressBar.setProgress(progress));
                    }
                }
            }
            // Deleted on cancel so no partial file is left under a real name.
            if (canceled) {
                target.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            RongLog.e(TAG, "download " + url + " failed: " + e.getMessage());
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 交给能打开该类型文件的其它应用；没有可用应用时提示
     */
    public static void openWithOtherApp(Activity activity, File file) {
        String name = file.getName();
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        try {
            // The authority is the package name plus ".FileProvider". If that provider does not
            // cover the file, getUriForFile throws IllegalArgumentException and a plain file URI
            // is used instead.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, TextUtils.isEmpty(mime) ? "*/*" : mime);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.zz_rcekit_file_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
