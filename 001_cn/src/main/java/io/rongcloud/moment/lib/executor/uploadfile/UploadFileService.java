/*
 * Compresses a list of local image URIs and uploads them in parallel, then reports the outcome to
 * a listener, all from whichever thread executes run. Each legal local URI is compressed and
 * turned into a file, and each file that exists becomes an UploadTask. All the tasks go to this
 * object's own pool through invokeAll, and the non-empty strings they return are gathered in
 * order. The listener then gets either that list or an error code. The pool is shut down in the
 * finally block, so it serves a single run.
 */
package io.rongcloud.moment.lib.executor.uploadfile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.lib.executor.NamedThreadFactory;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 服务类、图片上传
 * 服务
 */
public class UploadFileService implements Runnable {
    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = UploadFileService.class.getSimpleName();
    /**
     * Minutes for each of the two waits in shutdownAndAwaitTermination, so at most 10 minutes
     * before giving up.
     */
    private final int TIME_OUT_M = 5;

    /**
     * Raw URI strings; entries that fail isLegalLocalUrl, compression or the file-exists check are
     * dropped without reporting which ones.
     */
    private List<String> imgUris;
    private Context context;
    private UploadImageListener uploadImageListener;
    private NamedThreadFactory namedThreadFactory = new NamedThreadFactory("moment-upload");
    /**
     * Runs up to 5 core and 10 total threads with room for 10 queued tasks, so 20 tasks can be
     * held at once; idle extra threads end after 10 seconds.
     */
    private final ExecutorService pool = new ThreadPoolExecutor(5, 10,
            10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(10), namedThreadFactory);


    /**
     * Keeps the references as given; the list is read only when run executes.
     */
    public UploadFileService(Context context, List<String> imgUris, UploadImageListener uploadImageListener) {
        this.context = context;
        this.imgUris = imgUris;
        this.uploadImageListener = uploadImageListener;
    }

    @Override
    public void run() {
        List<UploadTask> multUploadTask = new ArrayList<>();
        for (int i = 0; i < imgUris.size(); i++) {
            // Illegal URIs are skipped, not reported, so a list with only bad URIs ends in
            // onError(1).
            if (MediaUtils.isLegalLocalUrl(imgUris.get(i))) {
                Uri uri = Uri.parse(imgUris.get(i));
                // The application context's resolver is used, and an empty path result means
                // compression produced nothing usable.
                String compressImage = MediaUtils.compressImage(uri, context.getApplicationContext().getContentResolver());
                if (!TextUtils.isEmpty(compressImage)) {
                    File file = MediaUtils.convertBitmap2File(compressImage);
                    if (file.exists()) {
                        multUploadTask.add(new UploadTask(file));
                    }
                }
            }
        }
        try {
            // invokeAll returns only once every task has finished, so the later get calls return
            // at once or throw that task's ExecutionException.
            List<Future<String>> futures = pool.invokeAll(multUploadTask);
            List<String> resultList = new ArrayList<>();
            for (Future<String> future : futures) {
                // A task that threw makes get throw, which skips the remaining futures and lands
                // in the catch with onError(0), even if other uploads succeeded.
                String result = future.get();
                if (!TextUtils.isEmpty(result)) {
                    resultList.add(result);
                }
                RongLog.d(TAG, "Moment image uri:" + result);
            }
            if (null != uploadImageListener) {
                // Code 1 means nothing came back non-empty, including an empty task list. For
                // example, three URIs that all return "" give onError(1).
                if (resultList.size() > 0) {
                    uploadImageListener.uploadImageCallback(resultList);
                } else {
                    uploadImageListener.onError(1);
                }

            }
        } catch (Exception e) {
            // Code 0 covers any exception: interruption while waiting, a task failure, or a
            // rejected submission.
            if (null != uploadImageListener) {
                uploadImageListener.onError(0);
            }
            e.printStackTrace();
        } finally {
            // Runs after either callback, so the listener is notified before the pool is torn
            // down.
            shutdownAndAwaitTermination(pool);
        }
    }

    /**
     * 保证图片上传完毕、5分钟超时
     */
    private void shutdownAndAwaitTermination(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(TIME_OUT_M, TimeUnit.MINUTES)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(TIME_OUT_M, TimeUnit.MINUTES))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }
}
