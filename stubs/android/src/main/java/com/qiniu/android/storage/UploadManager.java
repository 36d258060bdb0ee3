// Stand-in for the cloud storage SDK's uploader: the cloud store can't be had here, so an upload stores the file
// on this machine, in the app's files dir under qiniu/<key>, and answers with the key and the content's SHA-1
// hash as the store would. The result comes back on the main thread.
package com.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        executor = Executors.newFixedThreadPool(config.useConcurrentResumeUpload ? Math.max(1, config.concurrentTaskCount) : 1);
    }

    /**
     * options is ignored here, and any non-empty token is accepted; the real store checks the
     * token.
     */
    public void put(final File file, final String key, final String token, final UpCompletionHandler handler, UploadOptions options) {
        executor.execute(() -> {
            ResponseInfo info;
            JSONObject response = null;
            if (token == null || token.isEmpty()) {
                info = new ResponseInfo(-1, "no upload token");
            } else if (file == null || !file.isFile()) {
                info = new ResponseInfo(-1, "file does not exist: " + file);
            } else {
                try {
                    String hash = store(file, new File(storeDir(), key == null ? file.getName() : key));
                    response = new JSONObject().put("key", key).put("hash", hash);
                    info = new ResponseInfo(200, null);
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
            }
            final ResponseInfo result = info;
            final JSONObject body = response;
            main.post(() -> handler.complete(key, result, body));
        });
    }

    /** Copies src to dst and returns the SHA-1 of the content, in hex. */
    private static String store(File src, File dst) throws Exception {
        dst.getParentFile().mkdirs();
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new DigestInputStream(new FileInputStream(src), sha1); OutputStream out = new FileOutputStream(dst)) {
            in.transferTo(out);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1.digest()) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static File storeDir() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return new File(app.getFilesDir(), "qiniu");
    }
}
