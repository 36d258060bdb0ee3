/*
 * Runs as a Callable on an upload thread. It first makes sure the moment settings are present,
 * fetching them at most once at a time when missing, then starts the asynchronous upload and
 * blocks on a latch until its callback answers. A missing token, a timeout or a reported error all
 * become an IOException, which the caller sees when it collects the task's result. The settings
 * are shared through RongMomentClient's configInfo, so later tasks reuse one successful fetch.
 */
package io.rongcloud.moment.lib.executor.uploadfile;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.ConfigInfo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uploads one picture with the moment setting's upload token (form fields token, key, file) and
 * returns the picture's download address: the download domain plus the key.
 */
public class UploadTask implements Callable<String> {
    private static final String TAG = UploadTask.class.getSimpleName();
    /**
     * Each wait, the settings fetch and the upload, is capped at 60 seconds on its own, so a
     * task's own waits add up to at most 120 seconds, not counting time spent waiting for the
     * lock.
     */
    private static final int TIME_OUT_S = 60;
    /**
     * Static, so one lock is shared by every task in the process, not only the tasks of one post.
     */
    private static final Object CONFIG_LOCK = new Object();
    private final File file;

    public UploadTask(File file) {
        this.file = file;
    }

    @Override
    public String call() throws Exception {
        ConfigInfo config = RongMomentClient.getInstance().getConfigInfo();
        if (config == null) {
            // The parallel tasks of one post wait here, so only the first fetches the settings and
            // the others reuse the ones getVendorToken saved; after a failed fetch the next one tries.
            synchronized (CONFIG_LOCK) {
                config = RongMomentClient.getInstance().getConfigInfo();
                if (config == null) {
                    // A one-element array lets the anonymous callback hand its result back; the
                    // latch's countDown and await make that write visible to this thread.
                    final ConfigInfo[] fetched = new ConfigInfo[1];
                    final CountDownLatch latch = new CountDownLatch(1);
                    RongMomentClient.getInstance().getVendorToken(new MomentCallback<ConfigInfo>() {
                        @Override
                        public void onSuccess(ConfigInfo configInfo) {
                            fetched[0] = configInfo;
                            latch.countDown();
                        }

                        @Override
                        public void onFail(MomentErrorCode errorCode) {
                            latch.countDown();
                        }
                    });
                    // A timeout here is not checked directly; fetched[0] then stays null and the
                    // check below throws.
                    latch.await(TIME_OUT_S, TimeUnit.SECONDS);
                    config = fetched[0];
                }
            }
        }
        if (config == null) {
            throw new IOException("no upload token for " + file.getName());
        }
        // 32 hex characters from a random UUID without dashes, then an underscore and the file
        // name, e.g. a.jpg becomes <32 hex>_a.jpg, so uploads with the same file name get
        // different keys.
        String key = UUID.randomUUID().toString().replace("-", "") + "_" + file.getName();
        Map<String, Object> params = new HashMap<>();
        params.put("token", config.getUploadToken());
        params.put("key", key);
        params.put("file", file);
        final MomentErrorCode[] error = new MomentErrorCode[1];
        final CountDownLatch latch = new CountDownLatch(1);
        RongMomentClient.getInstance().uploadFile(config.getUploadUrl(), file.getAbsolutePath(), params,
                new MomentCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        latch.countDown();
                    }

                    @Override
                    public void onFail(MomentErrorCode errorCode) {
                        error[0] = errorCode;
                        latch.countDown();
                    }
                });
        // A timeout (await returns false) or a reported error both throw; after a timeout the
        // message shows null as the error.
        if (!latch.await(TIME_OUT_S, TimeUnit.SECONDS) || error[0] != null) {
            throw new IOException("upload " + file.getName() + " failed: " + error[0]);
        }
        // The download domain d and key k give d/k.
        String url = config.getDownloadDomain() + "/" + key;
        RongLog.d(TAG, "uploaded " + file.getName() + " -> " + url);
        return url;
    }
}
