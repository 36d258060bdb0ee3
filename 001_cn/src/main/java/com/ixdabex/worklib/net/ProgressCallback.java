/*
 * Receives whole-number percentages from ProgressRequestBody and ProgressResponseBody.
 */
package com.ixdabex.worklib.net;

/**
 * 上传/下载进度，0-100
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
