/*
 * Wraps an OkHttp response body so that reading it reports download progress as whole percentages
 * through a counting source.
 */
package com.ixdabex.worklib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，读取时按已读字节数报告下载进度（百分比）
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressCallback progressCallback;
    /**
     * Created on the first source() call and then reused, so every reader shares one wrapper and
     * one byte count.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
        this.responseBody = responseBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            final long total = contentLength();
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long read = 0;
                int last = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // End of stream returns -1, which must not be added to the count.
                    if (count != -1) {
                        read += count;
                    }
                    if (progressCallback != null && total > 0) {
                        // End of stream reports 100 unless 100 was the last value reported; total
                        // 4000 after 1000 bytes gives 25. A length of -1 (unknown) reports
                        // nothing.
                        int progress = count == -1 ? 100 : (int) (read * 100 / total);
                        if (progress != last) {
                            last = progress;
                            progressCallback.onProgress(progress);
                        }
                    }
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
