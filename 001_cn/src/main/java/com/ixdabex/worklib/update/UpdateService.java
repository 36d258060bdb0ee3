/*
 * Runs at most one update download at a time on a background thread, streaming it into update.apk
 * under the app's download or cache directory. One NotificationCompat builder is reused to show
 * progress and then failure. The static listener gets start, update, success or error calls from
 * that thread. On success the notification is removed and the installer opens the file.
 * Builder.create(url).build(context) starts the service with the address as an extra.
 */
package com.ixdabex.worklib.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：通知栏（id 1）显示进度，完成后打开安装界面；进度同时报给 UpdateProgressListener
 */
public class UpdateService extends Service {
    private static final String URL_KEY = "downloadUrl";
    private static final String CHANNEL_ID = "update_app";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static, so it outlives the service. It is read again at every callback, and a null value
     * just skips that callback.
     */
    private static UpdateProgressListener updateProgressListener;
    /**
     * Blocks a second start while a download runs; download's finally block clears it.
     */
    private boolean downloading;

    public static void setUpdateProgressListener(UpdateProgressListener listener) {
        updateProgressListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra(URL_KEY);
        // A missing extra or a running download makes this start a no-op. The service is not
        // restarted if the system kills it.
        if (url == null || downloading) {
            return START_NOT_STICKY;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }, "UpdateService").start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; low importance keeps the repeated progress
            // updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());
        if (updateProgressListener != null) {
            updateProgressListener.start();
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        if (dir == null) {
            dir = getCacheDir();
        }
        // The name is fixed, so each download overwrites the previous file.
        File apk = new File(dir, "update.apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any status outside 200-299 becomes an exception so that it takes the failure path
            // below.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; then neither the bar nor the listener
            // gets progress.
            long total = connection.getContentLength();
            long read = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        int progress = (int) (read * 100 / total);
                        // The notification is posted again only when the whole percent changes, so
                        // a 10 MB file posts about 101 times rather than once per 8 KB read.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            builder.setProgress(100, progress, false).setContentText(progress + "%");
                            manager.notify(NOTIFICATION_ID, builder.build());
                            if (updateProgressListener != null) {
                                updateProgressListener.update(progress);
                            }
                        }
                    }
                }
            }
            manager.cancel(NOTIFICATION_ID);
            if (updateProgressListener != null) {
                updateProgressListener.success();
            }
            install(apk);
        } catch (Exception e) {
            e.printStackTrace();
            // setProgress(0, 0, false) removes the bar and keeps the notification, now titled as
            // failed.
            builder.setContentTitle("下载失败").setProgress(0, 0, false);
            manager.notify(NOTIFICATION_ID, builder.build());
            if (updateProgressListener != null) {
                updateProgressListener.error();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            downloading = false;
            // Runs on both paths, so the service stops after each attempt and a later start can
            // begin another download.
            stopSelf();
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static class Builder {
        private final String downloadUrl;

        private Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public static Builder create(String downloadUrl) {
            return new Builder(downloadUrl);
        }

        /**
         * 启动下载服务
         */
        public Builder build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(URL_KEY, downloadUrl);
            // The download starts asynchronously in the service; this returns only for chaining.
            context.startService(intent);
            return this;
        }
    }
}
